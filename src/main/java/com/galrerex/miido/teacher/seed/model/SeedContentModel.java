package com.galrerex.miido.teacher.seed.model;

/**
 * The seed content item of the teacher screens; same shape as the shared seed library's item.
 */
public class SeedContentModel extends com.galrerex.miido.seed.bean.SeedContentModel {
}
