// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.common.LinkData): the
// link data type that the in-tree callback interfaces (callback.*) name. The app only names the
// type; this stand-in opens links through LinkProperties and never calls those callbacks.
package com.microquation.linkedme.android.common;

public class LinkData {
}
