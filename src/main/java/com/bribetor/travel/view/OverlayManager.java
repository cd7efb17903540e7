package com.bribetor.travel.view;

/**
 * A group of overlays (such as a route) drawn together on a map. The detail screens only keep a
 * field of this type for a route; no member is used.
 */
public class OverlayManager {
}
