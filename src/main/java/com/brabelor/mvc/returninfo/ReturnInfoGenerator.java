package com.brabelor.mvc.returninfo;

public class ReturnInfoGenerator {
}
