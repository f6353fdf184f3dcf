// Stand-in for the ad SDK's ad-shown report.
package com.lz.lzadutis.bean;

public class AdShowBean {
}
