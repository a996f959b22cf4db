/*
 * Holds a datainfo list of area entries; each entry keeps its geometry as a JSON string in Shape,
 * which getShapeObj turns into a ShapeModel on demand. Entry fields carry the same names as the
 * keys addArea and updateArea send. Both levels implement Serializable, so instances can go
 * through Java serialization.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;
import com.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class AreaModel extends BaseModel implements Serializable {

    /**
     * Null until setDatainfo is called.
     */
    private List<DatainfoEntity> datainfo;

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity implements Serializable {
        /**
         * Has a getter but no setter in this class.
         */
        private String Id;
        private String Name;
        private String UserId;
        private int ShapeType;
        private String Shape;
        private int WarningType;
        private int AreaType;
        private String WifiRelId;
        private String Address;
        private String AddressName;
        private int Catagory;

        public void DatainfoEntity() {
        }

        public void setAddress(String address) {
            Address = address;
        }

        public void setAddressName(String addressName) {
            AddressName = addressName;
        }

        public String getAddress() {
            return Address;
        }

        public String getAddressName() {
            return AddressName;
        }

        /**
         * Parses Shape with JsonUtils.fromJson2 on every call and casts the result; nothing is
         * cached, so repeated calls repeat the parse.
         */
        public ShapeModel getShapeObj() {
            ShapeModel shapeModel = (ShapeModel) JsonUtils.fromJson2(this.Shape, ShapeModel.class);
            return shapeModel;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public void setShapeType(int shapeType) {
            ShapeType = shapeType;
        }


        public void setShape(String shape) {
            Shape = shape;
        }


        public void setWarningType(int warningType) {
            WarningType = warningType;
        }


        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getUserId() {
            return UserId;
        }

        public int getShapeType() {
            return ShapeType;
        }

        public String getShape() {
            return Shape;
        }

        public int getWarningType() {
            return WarningType;
        }

        public int getAreaType() {
            return AreaType;
        }

        public void setAreaType(int areaType) {
            AreaType = areaType;
        }

        public int getCatagory() {
            return Catagory;
        }

        public void setCatagory(int catagory) {
            Catagory = catagory;
        }

        public String getWifiRelId() {
            return WifiRelId;
        }

        public void setWifiRelId(String wifiRelId) {
            WifiRelId = wifiRelId;
        }

    }
}
