// Stand-in for Glide's obfuscated DiskCacheStrategy constants com.bumptech.glide.load.b.i, naming
// the served Glide 4.9.0 DiskCacheStrategy values.
package com.bumptech.glide.load.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class i {

    /** DiskCacheStrategy.ALL: caches the source data and the decoded resource. */
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
    /** DiskCacheStrategy.NONE: nothing is cached on disk. */
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
    /** DiskCacheStrategy.AUTOMATIC: Glide's default choice per data source. */
    public static final DiskCacheStrategy e = DiskCacheStrategy.AUTOMATIC;

    private i() {
    }
}
