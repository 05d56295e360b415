/*
 * Checks that YssServiceFactory, DataProcServiceFactroy and HttpServiceFactory all resolve
 * ITcZJHBService through one ServiceRegistry to the same singleton TcZJHBService, while
 * createService on YssServiceFactory gives a separate instance. It also checks that an
 * implementation not named by the convention is found by scanning, and that an unknown name throws
 * ServiceException.
 */
package com.brabelor.framework.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brabelor.ams.product.information.support.modules.ab.port.service.IPortTansferService;
import com.brabelor.data.ac.zjhbdata.service.ITcZJHBService;
import com.brabelor.data.ac.zjhbdata.service.impl.TcZJHBService;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pdmgr.pd.product.service.impl.PortTranferDataService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The one registry behind every service factory.
 */
public class ServiceRegistryTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcServiceRegistryTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void everyFactoryAnswersTheConventionalImplementation() {
		// HttpServiceFactory looks the service up by its simple interface name and must still
		// answer the very same singleton.
		Object svc = YssServiceFactory.getInstance().getSingletonService(ITcZJHBService.class);
		assertTrue(svc instanceof TcZJHBService);
		assertSame(svc, DataProcServiceFactroy.getInstance().createService(ITcZJHBService.class));
		assertSame(svc, HttpServiceFactory.getInstance().createService("ITcZJHBService"));
		// createService gives each caller (a task's worker thread) its own instance
		Object own = YssServiceFactory.getInstance().createService(ITcZJHBService.class);
		assertTrue(own instanceof TcZJHBService);
		assertNotSame(svc, own);
	}

	@Test
	public void implementationOutsideTheConventionIsFoundByScan() {
		// The implementation's name and package do not follow the interface's name, so only a scan
		// can find it.
		assertTrue(ServiceRegistry.getService(IPortTansferService.class) instanceof PortTranferDataService);
	}

	@Test(expected = ServiceException.class)
	public void unknownServiceNameFails() {
		// A name that matches no service throws ServiceException rather than returning null.
		YssServiceFactory.getInstance().createService("INoSuchDataService");
	}
}
