package com.renvenix.buhuoapp.provider;

import androidx.core.content.FileProvider;

/**
 * 通用文件Provider。
 */
public class GenericFileProvider extends FileProvider{
}
