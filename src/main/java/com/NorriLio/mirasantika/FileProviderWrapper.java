/*
 * Declares an empty subclass of the support library's FileProvider, inheriting all its behavior.
 */
package com.NorriLio.mirasantika;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
