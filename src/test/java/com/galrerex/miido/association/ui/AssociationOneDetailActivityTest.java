package com.galrerex.miido.association.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AssociationOneDetailActivityTest extends AppTestBase {

    /** The post, as a shared link or a chat message opens it for the logged-in teacher. */
    static AssociationOneDetailActivity post(int articleId) {
        open(logIn("13800000001", "teacher123"));
        return open(new Intent(RuntimeEnvironment.getApplication(), AssociationOneDetailActivity.class).putExtra("articleId", articleId));
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileIsNotShownAsDone() {
        AssociationOneDetailActivity post = post(703);
        TextView text = post.findViewById(R.id.tv_association_desc);
        await(() -> "Tournament results: Riverside wins.".equals(text.getText().toString()));
        // The association's manager deletes the post while the teacher reads it.
        JsonArray posts = backend().store.list("associationPosts");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getAsJsonObject().get("id").getAsInt() == 703) {
                posts.remove(i);
            }
        }

        TextView likes = post.findViewById(R.id.tv_association_admire);
        likes.performClick();
        await(() -> "The post was deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The post was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", likes.getText().toString());
    }
}
