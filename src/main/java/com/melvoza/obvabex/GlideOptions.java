package com.melvoza.obvabex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import n7.g_2;

import t6.j_2;
import t6.n_2;

import w6.i_2;

/**
 * Request options whose chained calls return this type.
 */
public final class GlideOptions extends g_2 {

    /**
     * Every override calls the parent method and casts its result back, so a call chain keeps the
     * GlideOptions type and its named wrappers. The cast holds only while the parent returns a
     * GlideOptions, such as this same instance.
     */
    @Override
    public final GlideOptions h(i_2 strategy) {
        return (GlideOptions) super.h(strategy);
    }

    /**
     * dontTransform, override, centerCrop and centerInside give readable names to the parent's j,
     * a0, c and d.
     */
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.j();
    }

    @Override
    public final GlideOptions k(DownsampleStrategy strategy) {
        return (GlideOptions) super.k(strategy);
    }

    @Override
    public final GlideOptions l(Bitmap.CompressFormat format) {
        return (GlideOptions) super.l(format);
    }

    @Override
    public final GlideOptions m(int value) {
        return (GlideOptions) super.m(value);
    }

    @Override
    public final GlideOptions n(int value) {
        return (GlideOptions) super.n(value);
    }

    @Override
    public final GlideOptions o(Drawable drawable) {
        return (GlideOptions) super.o(drawable);
    }

    @Override
    public final GlideOptions p() {
        return (GlideOptions) super.p();
    }

    @Override
    public final GlideOptions U() {
        return (GlideOptions) super.U();
    }

    @Override
    public final GlideOptions V() {
        return (GlideOptions) super.V();
    }

    @Override
    public final GlideOptions W() {
        return (GlideOptions) super.W();
    }

    @Override
    public final GlideOptions X() {
        return (GlideOptions) super.X();
    }

    public final GlideOptions override(int size) {
        return (GlideOptions) super.a0(size);
    }

    @Override
    public final GlideOptions b0(int width, int height) {
        return (GlideOptions) super.b0(width, height);
    }

    @Override
    public final GlideOptions c0(int value) {
        return (GlideOptions) super.c0(value);
    }

    @Override
    public final GlideOptions d0(Drawable drawable) {
        return (GlideOptions) super.d0(drawable);
    }

    @Override
    public final GlideOptions e0(q6.i_2 priority) {
        return (GlideOptions) super.e0(priority);
    }

    @Override
    public final <T> GlideOptions i0(j_2<T> option, T value) {
        return (GlideOptions) super.i0(option, value);
    }

    @Override
    public final GlideOptions j0(t6.h_2 key) {
        return (GlideOptions) super.j0(key);
    }

    @Override
    public final GlideOptions l0(float value) {
        return (GlideOptions) super.l0(value);
    }

    @Override
    public final GlideOptions m0(boolean flag) {
        return (GlideOptions) super.m0(flag);
    }

    @Override
    public final GlideOptions q0(n_2<Bitmap> transformation) {
        return (GlideOptions) super.q0(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions s0(n_2... transformations) {
        return (GlideOptions) super.s0(transformations);
    }

    @Override
    public final GlideOptions t0(boolean flag) {
        return (GlideOptions) super.t0(flag);
    }

    /**
     * The argument may be any g_2. The result is still cast to GlideOptions.
     */
    @Override
    public final GlideOptions a(g_2 options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public final GlideOptions b() {
        return (GlideOptions) super.b();
    }

    public final GlideOptions centerCrop() {
        return (GlideOptions) super.c();
    }

    public final GlideOptions centerInside() {
        return (GlideOptions) super.d();
    }

    /**
     * This cast needs the parent's clone to keep the runtime class.
     */
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions f(Class<?> type) {
        return (GlideOptions) super.f(type);
    }
}
