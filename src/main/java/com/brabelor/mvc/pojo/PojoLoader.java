package com.brabelor.mvc.pojo;

public class PojoLoader {
}
