/*
 * Single-method callback that receives any number of result values.
 */
package app.ui.list;

public interface ResultCallback {

	public void onResult(Object... objects);
}
