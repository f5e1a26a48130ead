/*
 * An empty class in the http package that declares no members.
 */
package com.tellevan.ymeng.http;

public class HttpConstants {
}
