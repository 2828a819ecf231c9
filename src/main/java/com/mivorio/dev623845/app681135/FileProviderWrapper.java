/*
 * Subclasses the support library FileProvider without adding or changing any behaviour.
 */
package com.mivorio.dev623845.app681135;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
