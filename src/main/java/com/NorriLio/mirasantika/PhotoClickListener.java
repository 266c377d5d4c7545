/*
 * Callback receiving the list position of the photo a user selects.
 */
package com.NorriLio.mirasantika;

public interface PhotoClickListener {
    void onPhotoSelected(int index);
}
