package com.brabelor.ams.product.information.modules.ab.port.dao;

public class PortDao {
}
