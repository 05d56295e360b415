/*
 * Serves report-integration requests: it checks a login against the platform login service and
 * builds a port tree grouped by asset type. The login method turns the service's JSON reply into a
 * user and compares that user's code with the name that was sent in. The port tree method fetches
 * the ports through the IPortService bus and groups them by asset type code. It reads the asset
 * types from the V_S_DAT_ASS_TYPE view as level-1 nodes, hangs each port under its type as a leaf,
 * and returns only the types that end up with a leaf.
 */
package com.brabelor.report.integrate.admin;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.context.UCOSession;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceInstance;
import com.brabelor.platform.support.dataservice.service.ILoginDataService;
import com.brabelor.report.integrate.pojo.BEN_R_LOGIN;
import com.brabelor.report.integrate.pojo.BEN_R_TREE_NODE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ADM_R_SUPPORT extends BaseAdmin {

	/**
	 * The result starts as "failure"/"false" and is switched to "success"/"true" only when the
	 * validated user's code equals userName, so any mismatch leaves the login refused. Errors from
	 * getting the session or from validation are wrapped in YssException.
	 */
	public BEN_R_LOGIN login(String userName, String pwd, HttpServletRequest request) throws YssException {
		UCOSession ucoSession = null;
		BEN_R_LOGIN login = new BEN_R_LOGIN();
		login.setAllowLogin("failure");
		login.setIsAdmin("false");
		User user = new User();
		user.setC_USER_CODE(userName);
		user.setC_USER_PWD(pwd);
		
		ILoginDataService safety = (ILoginDataService) YssServiceFactory.getInstance().createService(ILoginDataService.class);
		
		String valResult = null;
		
		try {

			// A UCOSession is passed to validate only when the UcoActivator context has the user
			// global cache on; otherwise validate gets null for it.
			if (YssContextFactory.getInstance().getAppContext(UcoActivator.class).isUserGlobalCache()) {
				ucoSession = UCOSession.getInstance(request);
			}

			valResult = safety.validate(user, request.getSession(), ucoSession);
		} catch (Exception e) {
			throw new YssException(e);
		}
		
		user = null;
		// validate returns the checked user as JSON, so the User built here replaces the one
		// holding the typed password.
		user = (User) JsonUtil.toBean(valResult, User.class);
		
		if(user.getC_USER_CODE().equals(userName)) {
			login.setAllowLogin("success");
			login.setIsAdmin("true");
		}
		
		return login;
	}
	
	
	/**
	 * The ports come from the service bus with the audit-search filter. The node structure comes
	 * from the asset type view on a pooled connection, which is always released in the finally
	 * block.
	 */
	public List<BEN_R_TREE_NODE> portTree(String userName, String reportCode) throws YssException {

		Map<String, Object> paraMap = new HashMap<>();
		Map<String, List<Port>> assType = new HashMap<>();
		Map<String, BEN_R_TREE_NODE> nodeMap = new LinkedHashMap<>();
		List<BEN_R_TREE_NODE> tree = new ArrayList<>();
		List<BEN_R_TREE_NODE> tmpAssTypeNodes = new ArrayList<>();
    	String assTypeSql = "select * from V_S_DAT_ASS_TYPE order by n_order";
		PreparedStatement pst = null;
		ResultSet rs = null;
		QueryRes res = null;
		
    	paraMap.put("dataClass", "Port");
    	paraMap.put("N_CHECK_STATE", "SearchAudit");
		
		// The user filter is added only for a non-blank name that does not contain the literal
		// text ":userName", so a blank or placeholder name queries ports for all users.
		if(userName!=null && userName.trim().length()>0 && !userName.contains(":userName")) {
			paraMap.put("APPY_USER_REAL", userName);
		}
		
		Connection conn = null;
		
		try {

			IServiceBus serviceBus = (IServiceBus) ServiceInstance.getInstance("IPortService");
			
			res =  serviceBus.queryByCondition((HashMap<String, Object>) paraMap);
			List<BasePojo> pojos = res.getDataList();
			
			// Ports are bucketed by asset type code. For example, P1 and P2 with code A and P3
			// with code B give {A:[P1,P2], B:[P3]}.
			for(BasePojo pojo: pojos) {
				Port port = (Port) pojo;
				List<Port> ports = assType.get(port.getC_DAT_CODE());
				if(ports==null) {
					ports = new ArrayList<>();
					ports.add(port);
					assType.put(port.getC_DAT_CODE(), ports);
				}else {
					ports.add(port);
				}
			}
			
			// Each asset type of the view is a level-1 node that its ports hang under.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			pst = conn.prepareStatement(assTypeSql);
			rs = pst.executeQuery();
			// nodeMap is a LinkedHashMap, so level-1 nodes keep the view's n_order order. A
			// repeated C_DAT_CODE replaces the earlier node but keeps the first position.
			while(rs.next()) {
				BEN_R_TREE_NODE node = new BEN_R_TREE_NODE();
				node.setId(rs.getString("C_DAT_CODE"));
				node.setText(rs.getString("C_DAT_NAME"));
				node.setLevel(1);
				nodeMap.put(node.getId(), node);
			}
			
			while(tmpAssTypeNodes.size() != 0) {
				for(int i=tmpAssTypeNodes.size()-1; i>=0; i--) {
					BEN_R_TREE_NODE tmpNode = nodeMap.get(tmpAssTypeNodes.get(i).getParentId());
					if(tmpNode != null) {
						tmpAssTypeNodes.get(i).setLevel(tmpNode.getLevel()+1);
						tmpNode.getChildren().add(tmpAssTypeNodes.get(i));
						nodeMap.put(tmpAssTypeNodes.get(i).getId(), tmpAssTypeNodes.get(i));
						tmpAssTypeNodes.remove(i);
					}
				}
			}
			
			Iterator<String> itPorts = assType.keySet().iterator();
			
			// Each port becomes a leaf one level below its type node, so it is at level 2. Its
			// text is code and name, for example "P01 - Fund One".
			while(itPorts.hasNext()) {
				String key = itPorts.next();
				List<Port> ports = assType.get(key);
				BEN_R_TREE_NODE parent = nodeMap.get(key);
				for(Port port: ports) {
					BEN_R_TREE_NODE child = new BEN_R_TREE_NODE();
					child.setId(port.getC_PORT_CODE());
					child.setLeaf(true);
					child.setLevel(parent.getLevel()+1);
					child.setText(port.getC_PORT_CODE() + " - " + port.getC_PORT_NAME());
					parent.getChildren().add(child);
				}
			}
			
			// Only level-1 nodes with at least one leaf below them are returned, so asset types
			// without ports are dropped.
			Iterator<BEN_R_TREE_NODE>itRoots = nodeMap.values().iterator();
			while(itRoots.hasNext()) {
				BEN_R_TREE_NODE node = itRoots.next();
				if(node.getLevel() == 1 && checkHasLeaf(node)) {
					tree.add(node);
				}
			}
			
		}
		catch (Exception ex) {
			throw new YssException(ex);
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		
		return tree;
	}

	/**
	 * The method returns true for a leaf with no children. Otherwise it searches the children
	 * depth-first and stops at the first subtree that holds such a leaf. A node with no children
	 * that is not a leaf gives false.
	 */
	private boolean checkHasLeaf(BEN_R_TREE_NODE node) {
		if(node.getChildren().size()==0 && node.getLeaf()==true) {
			return true;
		}else {
			Iterator it = node.getChildren().iterator();
			while(it.hasNext()) {
				BEN_R_TREE_NODE tmp = (BEN_R_TREE_NODE) it.next();
				if(checkHasLeaf(tmp)) {
					return true;
				}
			}
			return false;
		}
	}
	
}
