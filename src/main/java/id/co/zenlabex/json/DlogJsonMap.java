package id.co.zenlabex.json;

/** The type of the message log's column look-up entries ({id: "v_N", name: label}). */
public class DlogJsonMap {
}
