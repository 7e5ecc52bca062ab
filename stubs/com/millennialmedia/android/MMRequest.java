package com.millennialmedia.android;

/** Stand-in for Millennial Media's ad request (targeting data). */
public class MMRequest {
}
