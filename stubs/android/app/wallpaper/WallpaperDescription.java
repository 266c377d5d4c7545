/*
 * Stand-in: an empty class under the name of Android 16's WallpaperDescription, which
 * Robolectric's ShadowWallpaperManager names and the SDK 35 jar lacks; without it WallpaperManager
 * fails to load under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
