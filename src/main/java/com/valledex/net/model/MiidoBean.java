package com.valledex.net.model;

/**
 * A button entry sent along with the recommended videos (datainfo.btn); the app reads none of its
 * fields.
 */
public class MiidoBean {
}
