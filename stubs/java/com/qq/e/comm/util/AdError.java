// Stand-in for the ad network SDK's error, which can't be had here: what a failed load hands to
// onNoAD.
package com.qq.e.comm.util;

/**
 * Carries no code or message, unlike the SDK's.
 */
public class AdError {
}
