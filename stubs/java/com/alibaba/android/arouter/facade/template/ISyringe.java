// Stand-in for ARouter's com.alibaba.android.arouter.facade.template.ISyringe: the X$$ARouter$$Autowired injectors.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
  void inject(Object target);
}
