package com.brabelor.ams.product.information.support.modules.ab.port.service;

public interface IPortTansferService {
}
