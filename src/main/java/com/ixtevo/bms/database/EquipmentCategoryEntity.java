package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * An equipment category from the panel. categoryName is unique.
 */
@Entity(tableName = AppConst.EQUIPMENT_CATEGORY_TABLE, indices = {@Index(value = "categoryName", unique = true)})
public class EquipmentCategoryEntity {
    @PrimaryKey
    private int id;
    // A unique index covers this column, so no two rows can share a category name.
    private String categoryName;
    private String systemName;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
