// Plain stand-in for the Facebook SDK's GraphResponse (not served here); it carries nothing.
package com.facebook;

public class GraphResponse {
}
