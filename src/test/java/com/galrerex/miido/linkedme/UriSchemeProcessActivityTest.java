package com.galrerex.miido.linkedme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galrerex.miido.association.ui.AssociationOneDetailActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class UriSchemeProcessActivityTest extends AppTestBase {

    /** The logged-in teacher's phone opens the link, as a tap on it in the browser does. */
    static MiddleActivity openLink(String link) {
        open(logIn("13800000001", "teacher123"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        UriSchemeProcessActivity entry = Robolectric.buildActivity(UriSchemeProcessActivity.class, view).setup().get();
        return open(nextStarted(entry, MiddleActivity.class));
    }

    @Test
    public void aSharedPostLinkOpensThePostInTheApp() {
        MiddleActivity middle = openLink("miidoteacher://linkedme?target=13&id=703&channel=wechat");
        AssociationOneDetailActivity post = open(nextStarted(middle, AssociationOneDetailActivity.class));
        TextView text = post.findViewById(R.id.tv_association_desc);
        await(() -> "Tournament results: Riverside wins.".equals(text.getText().toString()));
        assertEquals("Tournament results: Riverside wins.", text.getText().toString());
        assertEquals("Chess club", ((TextView) post.findViewById(R.id.item_association_name)).getText().toString());
    }

    @Test
    public void aShopLinkOpensTheShopSignedInThenTheLinkedPage() {
        MiddleActivity middle = openLink("miidoteacher://linkedme?target=9&url=" + Uri.encode(backend().baseUrl() + "page/shop-item?id=5"));
        // The shop as the teacher, with the backend's link, then the linked page over it (the latest comes first).
        // The home may open screens of its own meanwhile: the shop's pages are those of its action.
        java.util.List<Intent> pages = new java.util.ArrayList<>();
        await(() -> {
            for (Intent i; (i = Shadows.shadowOf(middle).getNextStartedActivity()) != null; ) {
                if (MiidoShopWebViewActivity.ACTION_SHOP.equals(i.getAction())) {
                    pages.add(i);
                }
            }
            return pages.size() == 2;
        });
        assertEquals(2, pages.size());
        assertEquals(backend().baseUrl() + "page/shop-item?id=5", pages.get(0).getStringExtra("url"));
        assertEquals(backend().baseUrl() + "page/shop?user=3001", pages.get(1).getStringExtra("url"));
    }

    @Test
    public void aLinkOfAKindThisVersionDoesNotKnowAsksForAnUpdate() {
        MiddleActivity middle = openLink("miidoteacher://linkedme?target=99");
        assertEquals(middle.getString(R.string.up_version_tips), ShadowToast.getTextOfLatestToast());
    }
}
