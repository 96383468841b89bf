// Stand-in for ARouter's com.alibaba.android.arouter.facade.template.IProvider: a service found by its @Route path.
package com.alibaba.android.arouter.facade.template;

public interface IProvider {
}
