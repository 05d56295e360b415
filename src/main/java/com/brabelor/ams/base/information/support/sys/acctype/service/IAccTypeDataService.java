package com.brabelor.ams.base.information.support.sys.acctype.service;

public interface IAccTypeDataService {
}
