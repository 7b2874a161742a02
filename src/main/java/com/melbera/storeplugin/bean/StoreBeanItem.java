/*
 * BeanItem holding a StoreOnlineBean; PreviewPagerAdapter builds preview pages only for items of
 * this type.
 */
package com.melbera.storeplugin.bean;

import com.store.module.StoreOnlineBean;

public class StoreBeanItem implements BeanItem<StoreOnlineBean> {

    private StoreOnlineBean bean;

    public StoreBeanItem(StoreOnlineBean bean) {
        setBean(bean);
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }
}
