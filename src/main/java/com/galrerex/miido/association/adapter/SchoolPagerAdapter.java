/*
 * Gives a pager one AssociationMoreFragment per school, built from that school's id, with the
 * school name as the page title. FragmentStatePagerAdapter calls getItem when a page is needed and
 * keeps saved state for pages it has dropped.
 */
package com.galrerex.miido.association.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galrerex.miido.association.model.AsscociationCommitySchoolVo;
import com.galrerex.miido.association.ui.AssociationMoreFragment;

import java.util.List;

public class SchoolPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<AsscociationCommitySchoolVo.DataInfoBean.SchoolBean> schools;

    public SchoolPagerAdapter(FragmentManager fm, Context context, List<AsscociationCommitySchoolVo.DataInfoBean.SchoolBean> schools) {
        super(fm);
        this.context = context;
        this.schools = schools;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created each time the pager asks for this position.
        return AssociationMoreFragment.newInstance(schools.get(position).getSchoolid());
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return schools.get(position).getSchoolname();
    }
}
