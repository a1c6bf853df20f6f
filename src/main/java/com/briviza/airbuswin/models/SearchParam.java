/*
 * Parcelable search criteria, built either from category ids alone or from a tag logic with tag
 * ids and aircraft names. In the category form the tag logic is TagLogic.NONE and both tag lists
 * are empty; in the tag form the category list is empty. Both constructors copy the lists they are
 * given, but the getters return the internal lists, which callers can still modify.
 */
package com.briviza.airbuswin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.briviza.airbuswin.helpers.TagLogic;

import java.util.ArrayList;
import java.util.List;

public class SearchParam implements Parcelable {

    private final List<Integer> categoriesIds = new ArrayList<>();

    private final TagLogic tagLogic;
    private final List<Integer> tagsIds;
    private final List<String> aircrafts;

    /**
     * categoriesIds must be non-null, since addAll on null throws NullPointerException.
     */
    public SearchParam(final List<Integer> categoriesIds){

        this.categoriesIds.addAll(categoriesIds);

        tagLogic = TagLogic.NONE;
        tagsIds = new ArrayList<>();
        aircrafts = new ArrayList<>();
    }

    /**
     * tagsIds and aircrafts must be non-null for addAll; tagLogic is stored as given, null
     * included.
     */
    public SearchParam(final TagLogic tagLogic, final List<Integer> tagsIds, final List<String> aircrafts){

        this.tagLogic = tagLogic;

        this.tagsIds = new ArrayList<>();
        this.tagsIds.addAll(tagsIds);

        this.aircrafts = new ArrayList<>();
        this.aircrafts.addAll(aircrafts);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: category list, TagLogic as a
     * Serializable, tag list, then aircraft strings. Reordering either side misreads the parcel.
     */
    private SearchParam(final Parcel in){

        in.readList(categoriesIds, Integer.class.getClassLoader());
        tagLogic = (TagLogic)in.readSerializable();

        tagsIds = new ArrayList<>();
        in.readList(tagsIds, Integer.class.getClassLoader());

        aircrafts = new ArrayList<>();
        in.readStringList(aircrafts);
    }

    public List<Integer> getCategoriesIds(){
        return categoriesIds;
    }

    public TagLogic getTagLogic(){
        return this.tagLogic;
    }

    public List<Integer> getTagsIds(){
        return tagsIds;
    }

    public List<String> getAircrafts(){
        return aircrafts;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SearchParam createFromParcel(Parcel in) {
            return new SearchParam(in);
        }

        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeList(categoriesIds);
        out.writeSerializable(tagLogic);
        out.writeList(tagsIds);
        out.writeStringList(aircrafts);
    }

    public interface SearchListener {
        void search(final SearchParam searchParam);
        void showTagList(final List<Integer> checkedTags);
        void hideSearch();
    }
}
