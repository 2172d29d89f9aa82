// Stand-in for Tencent's QQ open SDK IUiListener (no registry serves the QQ SDK).
package com.tencent.tauth;

/**
 * No methods here; the QQ SDK's listener has onComplete, onError and onCancel.
 */
public interface IUiListener {
}
