package com.brabelor.holiday.service;

public interface IHolidaysAideService {
}
