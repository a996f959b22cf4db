// Stand-in for Glide's obfuscated SimpleTarget com.bumptech.glide.f.a.g: the served Glide 4.9.0
// SimpleTarget (original size) whose onResourceReady gets the transition as an f.b.f.
package com.bumptech.glide.f.a;

import com.bumptech.glide.f.b.f;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class g<Z> extends SimpleTarget<Z> {

    /** The loaded resource, with the transition to show it (null when there is none). */
    public abstract void onResourceReady(Z resource, f<? super Z> transition);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        f<? super Z> adapted = transition == null ? null : new TransitionAdapter<Z>(transition);
        onResourceReady(resource, adapted);
    }

    private static final class TransitionAdapter<R> implements f<R> {
        private final Transition<? super R> transition;

        TransitionAdapter(Transition<? super R> transition) {
            this.transition = transition;
        }

        @Override
        public boolean transition(R current, ViewAdapter adapter) {
            return transition.transition(current, adapter);
        }
    }
}
