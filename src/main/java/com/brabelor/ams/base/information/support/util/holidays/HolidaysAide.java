package com.brabelor.ams.base.information.support.util.holidays;

public class HolidaysAide {
}
