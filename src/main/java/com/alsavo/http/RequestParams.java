package com.alsavo.http;

import java.util.HashMap;

/**
 * POST的表单参数
 */
public class RequestParams extends HashMap<String, String> {
}
