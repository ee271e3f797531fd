package com.d.c.a;

import com.d.a.j.e;

import java.io.File;

/**
 * Stand-in for the shortened file download library: listener of a download task, called on the
 * main thread: a(e) start, b(e) progress, c(e) failure (e.L), a(File, e) done;
 * d(e) is for removal, which this stand-in never does.
 */
public abstract class a_2 {

    protected final Object tag;

    public a_2(Object tag) {
        this.tag = tag;
    }

    public abstract void a(e progress);

    public abstract void b(e progress);

    public abstract void c(e progress);

    public abstract void d(e progress);

    public abstract void a(File file, e progress);
}
