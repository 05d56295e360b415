package dayfsupport.service.act;

/**
 * Implemented by com.brabelor.dayf.act.control.service.impl.ActControlService.
 */
public interface IActControlService {
}
