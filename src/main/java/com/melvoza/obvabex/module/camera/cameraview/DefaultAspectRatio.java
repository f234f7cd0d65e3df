/*
 * Holds the 16:9 ratio that DCameraView starts with and prefers.
 */
package com.melvoza.obvabex.module.camera.cameraview;

public interface DefaultAspectRatio {
    AspectRatio DEFAULT = AspectRatio.of(16, 9);
}
