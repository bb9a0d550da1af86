/*
 * Holds one capability entry of a plugin (space id, plugin id, capability name, page value and a
 * default flag). It travels between components as a Parcelable and converts to and from the stored
 * QAPCapabilityEntity through the nested Mapper. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The boolean flag is carried as an int both in the
 * parcel and in the entity, where 1 means default and any other value means not.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.stack.EntityMapper;

public class Capability implements Parcelable {
    private boolean isDefault;
    private String spaceId;
    private String pluginId;
    private String name;
    private String pageValue;

    public Capability() {
    }

    public Capability(String spaceId, String pluginId, String name) {
        this.spaceId = spaceId;
        this.pluginId = pluginId;
        this.name = name;
    }

    /**
     * Reads the four strings and then the int flag, in the same order writeToParcel writes them.
     * Changing the order on one side alone would shift every later field. The loader argument is
     * not used, since every field is a string or an int.
     */
    protected Capability(Parcel in, ClassLoader loader) {
        spaceId = in.readString();
        pluginId = in.readString();
        name = in.readString();
        pageValue = in.readString();
        isDefault = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(pluginId);
        dest.writeString(name);
        dest.writeString(pageValue);
        // The boolean travels as an int: 1 for true, 0 for false.
        dest.writeInt(isDefault ? 1 : 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String toString() {
        return "Capability{" +
                "isDefault=" + isDefault +
                ", spaceId='" + spaceId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", name='" + name + '\'' +
                ", pageValue='" + pageValue + '\'' +
                '}';
    }

    /**
     * ParcelableCompat supplies a class loader to createFromParcel, which passes it on to the
     * parcel constructor.
     */
    public static final Creator<Capability> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Capability>() {
        @Override
        public Capability createFromParcel(Parcel in, ClassLoader loader) {
            return new Capability(in, loader);
        }

        @Override
        public Capability[] newArray(int size) {
            return new Capability[size];
        }
    });

    /**
     * Converts between this class and the stored QAPCapabilityEntity. Both directions return null
     * for null input. The entity's capability field holds what this class calls name.
     */
    public static class Mapper implements EntityMapper<QAPCapabilityEntity, Capability> {
        @Override
        public Capability fromEntity(QAPCapabilityEntity entity) {
            Capability capa = null;
            if (entity != null) {
                capa = new Capability();
                capa.setSpaceId(entity.getSpaceId());
                capa.setPluginId(entity.getPluginId());
                capa.setName(entity.getCapability());
                capa.setPageValue(entity.getPageValue());
                // Only a stored 1 counts as default; 0 or any other value gives false.
                capa.setDefault(entity.getIsDefault() == 1);
            }
            return capa;
        }

        @Override
        public QAPCapabilityEntity toEntity(Capability object) {
            QAPCapabilityEntity pageEntity = null;
            if (object != null) {
                pageEntity = new QAPCapabilityEntity();
                pageEntity.setSpaceId(object.getSpaceId());
                pageEntity.setPluginId(object.getPluginId());
                pageEntity.setCapability(object.getName());
                pageEntity.setPageValue(object.getPageValue());
                // Writes the flag back as 1 or 0, the same encoding that fromEntity reads.
                pageEntity.setIsDefault(object.isDefault() ? 1 : 0);
            }
            return pageEntity;
        }
    }
}
