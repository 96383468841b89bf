// Stand-in for ARouter's com.alibaba.android.arouter.facade.service.SerializationService (no implementation is registered).
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
