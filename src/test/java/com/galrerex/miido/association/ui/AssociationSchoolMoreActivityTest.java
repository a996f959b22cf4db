package com.galrerex.miido.association.ui;

import static com.galrerex.miido.association.ui.AssociationMainActivityTest.feed;
import static com.galrerex.miido.association.ui.AssociationMainActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AssociationSchoolMoreActivityTest extends AppTestBase {

    /** The school's associations, as the "more" link of the feed's own-school title opens them. */
    static AssociationSchoolMoreActivity ownSchool() {
        AssociationMainActivity feed = feed();
        RecyclerView list = feed.findViewById(R.id.recyclerview_association);
        row(list, "本校社团").findViewById(R.id.item_more).performClick();
        return open(nextStarted(feed, AssociationSchoolMoreActivity.class));
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileIsNotShownAsDone() {
        AssociationSchoolMoreActivity more = ownSchool();
        await(() -> more.findViewById(R.id.recyclerview_association) != null);
        RecyclerView list = more.findViewById(R.id.recyclerview_association);
        TextView likes = row(list, "Carol rehearsal on Friday.").findViewById(R.id.tv_association_admire);
        // The association's manager deletes the post while the teacher looks at the list.
        JsonArray posts = backend().store.list("associationPosts");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getAsJsonObject().get("id").getAsInt() == 704) {
                posts.remove(i);
            }
        }

        likes.performClick();
        await(() -> "The post was deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The post was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) row(list, "Carol rehearsal on Friday.").findViewById(R.id.tv_association_admire)).getText().toString());
    }
}
