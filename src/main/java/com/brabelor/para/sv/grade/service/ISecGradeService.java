package com.brabelor.para.sv.grade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 
* @Package com.brabelor.para.sv.grade.service 
* @ClassName: ISecGradeService 
* @Description: 证券评级 Service接口 
*
 */
public interface ISecGradeService  extends IServiceBus  {

}
