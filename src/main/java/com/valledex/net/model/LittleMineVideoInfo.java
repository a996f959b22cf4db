package com.valledex.net.model;

/**
 * The data of a my-videos reply (LittleMyVideoListResponse); the app reads none of its fields.
 */
public class LittleMineVideoInfo {
}
