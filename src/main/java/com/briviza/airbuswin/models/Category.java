/*
 * Room entity for one node of a category tree: parentId points to the parent category, or is null
 * for a root, and count holds the number of documents. The helpers walk a flat list of every
 * category to find roots, direct children and all descendant ids, matching children by parentId.
 * hasChildren is not persisted and is false after a database load, so it must be set with
 * setHasChildren before getAllChildrenIds is used, or that method returns an empty list. The flag
 * is carried through the Parcel along with the stored fields.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Category implements Parcelable {

    // Fields

    @PrimaryKey
    private int id;
    private String name;
    private Integer parentId;
    private int count;
    private int order;
    @Ignore
    private boolean hasChildren;

    // Constructors

    public Category(int id, String name, Integer parentId, int count, int order) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.count = count;
        this.order = order;
    }

    // Constructor from Parcelabel
    @Ignore
    public Category(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parentId = (Integer) in.readSerializable();
        this.count = in.readInt();
        this.order = in.readInt();
        this.hasChildren = in.readByte() != 0;
    }

    /*
     * Utility methods
     */

    // Get the top categories, ie the categories that are not a children of any other category and with a count != 0
    public static List<Category> getTopCategories(List<Category> categories) {

        List<Category> topCategories = new ArrayList<>();
        for (Category category : categories) {
            // A root whose count is zero is left out, as is any category with a parent.
            if (category.getCount() != 0 && category.getParentId() == null) {
                topCategories.add(category);
            }
        }
        return topCategories;
    }

    // Get the total count of documents by adding the count of top categories
    public static int getTotalDocumentsCount(List<Category> categories) {

        // Only root counts are summed; children are never added. For example, roots with counts 5
        // and 3 and a child with count 2 give 8.
        int count = 0;
        for (Category category: categories) {
            if (category.getParentId() == null) {
                count+= category.getCount();
            }
        }
        return count;
    }

    /*
     * Getters and setters
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean hasChildren(List<Category> categories) {
        for (Category category: categories) {
            // equals is needed because parentId is an Integer; == would compare object references,
            // not values. Unlike the stored flag, this scans the list on every call.
            if (category.getParentId() != null && category.getParentId().equals(getId()) && category.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public List<Category> getCategoriesChildren(List<Category> categories) {

        List<Category> childrenCategories = new ArrayList<>();
        for (Category category : categories) {
            // id is autoboxed here so equals compares values; only direct children with a non-zero
            // count are returned, not grandchildren.
            if (category.getCount() != 0 && category.getParentId() != null && category.getParentId().equals(id)) {
                childrenCategories.add(category);
            }

        }
        return childrenCategories;
    }

    public List<Integer> getAllChildrenIds(List<Category> categories) {

        List<Integer> childrenIds = new ArrayList<>();

        // If it hasn't children, return the empty list
        if (!hasChildren()) {
            return childrenIds;
        }

        // Else add directly children ids and call the method recursively for each child
        for (Category category: categories) {
            if (category.getParentId() != null && category.getParentId().equals(getId()) && category.getCount() > 0) {
                childrenIds.add(category.getId());
                childrenIds.addAll(category.getAllChildrenIds(categories));
            }
        }
        return childrenIds;
    }

    /*
     * Overridden methods for Parcelabel
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // parentId is written as Serializable so that a null root parent survives the Parcel.
        dest.writeSerializable(this.parentId);
        dest.writeInt(this.count);
        dest.writeInt(this.order);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
        // non-zero byte as true.
        dest.writeByte((byte) (this.hasChildren ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Category createFromParcel(Parcel source) {

            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {

            return new Category[size];
        }
    };
}
