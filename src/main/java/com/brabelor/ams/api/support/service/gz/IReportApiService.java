package com.brabelor.ams.api.support.service.gz;

public interface IReportApiService {
}
