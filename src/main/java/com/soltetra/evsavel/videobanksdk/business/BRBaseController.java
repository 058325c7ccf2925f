package com.soltetra.evsavel.videobanksdk.business;

/**
 * evsavel Controller类的基类
 */
public class BRBaseController {
}
