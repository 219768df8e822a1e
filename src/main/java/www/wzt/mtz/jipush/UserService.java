package www.wzt.mtz.jipush;

import cn.jpush.android.service.JCommonService;

/*高级权限，如本地推送、保活等，需添加 UserService*/
public class UserService extends JCommonService {

}
