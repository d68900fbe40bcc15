/*
 * Holds the suffix that Content appends unchanged after LastID; while empty it adds nothing to the
 * URL.
 */
package cn.ralrotra.client877841.api;

public class URLParam {
	public static String LoginStr = "";
}
