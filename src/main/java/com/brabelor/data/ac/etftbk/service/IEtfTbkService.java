/*
 * Declares no methods and, unlike IEtfSkepSsqdService, does not extend IServiceBus.
 */
package com.brabelor.data.ac.etftbk.service;

public interface IEtfTbkService {
}
