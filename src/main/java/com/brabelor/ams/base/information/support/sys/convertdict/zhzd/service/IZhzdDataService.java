package com.brabelor.ams.base.information.support.sys.convertdict.zhzd.service;

public interface IZhzdDataService {
}
