package com.brabelor.ams.product.information.support.modules.ab.port.pojo;

public class Port {
}
