/*
 * Holds the entries of a vehicle registration certificate as plain strings, each tagged through
 * DetailField with a Chinese label and an order number. The order numbers run from 0 to 31 and
 * each is used exactly once, but they do not follow declaration order: totalMass is declared first
 * yet carries 23, while motorVehicleOwner carries 0. The constructor runs
 * DefaultValueFiller.fillDefaults on the new object before any setter can be called. The getters
 * and setters then read and write the fields directly, with no checks or conversion.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//车辆行驶证
public class VehicleRegistrationCertificate {


    //    总质量
    @DetailField(fieldName = "总质量",order = 23)
    private String totalMass;
    //    核定载人数
    @DetailField(fieldName = "核定载人数",order = 25)
    private String numberOfPersonsApproved;
    //    核定载质量
    @DetailField(fieldName = "核定载质量",order = 24)
    private String approvedLoadMass;
    //    驾驶室载客
    @DetailField(fieldName = "驾驶室载客",order = 27)
    private String cabPassenger;
    //    燃料类型
    @DetailField(fieldName = "燃料类型",order = 12)
    private String fuelType;
    //    轮距
    @DetailField(fieldName = "轮距",order = 16)
    private String track;
    //    转向形式
    @DetailField(fieldName = "转向形式",order = 15)
    private String steeringType;
    //    发动机号
    @DetailField(fieldName = "发动机号",order = 10)
    private String engineNumber;
    //    机动车所有人
    @DetailField(fieldName = "机动车所有人",order = 0)
    private String motorVehicleOwner;
    //    车辆登记号
    @DetailField(fieldName = "车辆登记号",order = 1)
    private String vehicleRegistrationNumber;
    //    登记日期
    @DetailField(fieldName = "登记日期",order = 3)
    private String registrationDate;
    //    车辆类型
    @DetailField(fieldName = "车辆类型",order = 4)
    private String vehicleType;
    //    登记机关
    @DetailField(fieldName = "登记机关",order = 2)
    private String registrationAuthority;
    //    车辆品牌
    @DetailField(fieldName = "车辆品牌",order = 5)
    private String vehicleBrands;
    //    车辆型号
    @DetailField(fieldName = "车辆型号",order = 6)
    private String vehicleModel;
    //    车辆颜色
    @DetailField(fieldName = "车辆颜色",order = 7)
    private String vehicleColor;
    //    车辆识别号/车架号
    @DetailField(fieldName = "车辆识别号/车架号",order = 8)
    private String vehicleIdentificationNumber;
    //    国产/进口
    @DetailField(fieldName = "国产/进口",order = 9)
    private String domesticOrImport;
    //    发动机型号
    @DetailField(fieldName = "发动机型号",order = 11)
    private String engineModel;
    //    排量/功率
    @DetailField(fieldName = "排量/功率",order = 13)
    private String displacement;
    //    制造厂名称
    @DetailField(fieldName = "制造厂名称",order = 14)
    private String manufacturerName;
    //    轮胎数
    @DetailField(fieldName = "轮胎数",order = 17)
    private String numberOfTires;
    //    轮胎规格
    @DetailField(fieldName = "轮胎规格",order = 18)
    private String tireSpecifications;
    //    轴距
    @DetailField(fieldName = "轴距",order = 19)
    private String wheelbase;
    //    轴数
    @DetailField(fieldName = "轴数",order = 20)
    private String numberOfAxes;
    //    钢板弹簧片数
    @DetailField(fieldName = "钢板弹簧片数",order = 21)
    private String numberOfLeafSprings;
    //    外廓尺寸
    @DetailField(fieldName = "外廓尺寸",order = 22)
    private String gallerySize;
    //   准牵引质量
    @DetailField(fieldName = "准牵引质量",order = 26)
    private String quasiTractionQuality;
    //    使用性质
    @DetailField(fieldName = "使用性质",order = 28)
    private String natureOfUse;
    //    车辆获得方式
    @DetailField(fieldName = "车辆获得方式",order = 29)
    private String vehicleAcquisitionMethod;
    //    车辆出厂日期
    @DetailField(fieldName = "车辆出厂日期",order = 30)
    private String vehicleDateOfManufacture;

    //    备注
    @DetailField(fieldName = "备注",order = 31)
    private String remarks;

    /**
     * Passing the new object to DefaultValueFiller.fillDefaults inside the constructor means
     * whatever it writes into the fields is already there when the caller receives the instance;
     * setters called afterwards overwrite those values one field at a time.
     */
    public VehicleRegistrationCertificate() {
        // No field has an initializer, so Java has left all 32 String fields null when
        // fillDefaults sees them.
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * Like every getter here, this returns the stored String reference as is, with no trimming or
     * format check; the label is 车辆登记号 at order 1.
     */
    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    /**
     * The vehicle type is free text, so any grouping or comparison by type must be done by the
     * caller on the string.
     */
    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Wheelbase (轴距, order 19) is a separate field from track (轮距, order 16); the labels differ by
     * one character, so keep them apart when wiring inputs.
     */
    public String getWheelbase() {
        return wheelbase;
    }

    /**
     * Setters store the argument unchanged: null, an empty string or a non-numeric value is
     * accepted even for mass and count fields, since every field is a String.
     */
    public void setApprovedLoadMass(String loadMass){
        this.approvedLoadMass = loadMass;
    }

    public void setCabPassenger(String passenger){
        this.cabPassenger = passenger;
    }

    /**
     * One field backs the combined label 排量/功率, so there is no separate field for the second
     * quantity.
     */
    public void setDisplacement(String displacement){
        this.displacement = displacement;
    }

    /**
     * The 国产/进口 choice is free text, and nothing restricts it to two values.
     */
    public void setDomesticOrImport(String str){
        domesticOrImport = str;
    }

    public void setEngineModel(String engineModel){
        this.engineModel = engineModel;
    }

    /**
     * engineNumber (order 10) and engineModel (order 11) are separate fields with neighbouring
     * order numbers.
     */
    public void setEngineNumber(String engineNumber){
        this.engineNumber = engineNumber;
    }

    public void setFuelType(String fuelType){
        this.fuelType = fuelType;
    }

    /**
     * The whole 外廓尺寸 entry is stored as one string and is not split into parts.
     */
    public void setGallerySize(String gallerySize){
        this.gallerySize = gallerySize;
    }

    public void setManufacturerName(String name){
        manufacturerName = name;
    }

    public void setMotorVehicleOwner(String owner){
        motorVehicleOwner = owner;
    }

    public void setNatureOfUse(String natureOfUse){
        this.natureOfUse = natureOfUse;
    }

    public void setNumberOfLeafSprings(String numberOfLeafSprings){
        this.numberOfLeafSprings = numberOfLeafSprings;
    }

    public void setNumberOfPersonsApproved(String numberOfPersonsApproved){
        this.numberOfPersonsApproved = numberOfPersonsApproved;
    }

    public void setNumberOfTires(String numberOfTires){
        this.numberOfTires = numberOfTires;
    }

    public void setQuasiTractionQuality(String quasiTractionQuality){
        this.quasiTractionQuality = quasiTractionQuality;
    }

    public void setRegistrationAuthority(String authority){
        registrationAuthority = authority;
    }

    /**
     * The registration date is a String, not a date type, so its format is whatever the caller
     * supplies, and it is never compared with vehicleDateOfManufacture here.
     */
    public void setRegistrationDate(String registrationDate){
        this.registrationDate = registrationDate;
    }

    /**
     * remarks carries the highest order number, 31.
     */
    public void setRemarks(String remarks){
        this.remarks = remarks;
    }

    public void setSteeringType(String steeringType){
        this.steeringType = steeringType;
    }

    public void setTireSpecifications(String specifications){
        tireSpecifications = specifications;
    }

    /**
     * totalMass is declared first but carries order 23, just before approvedLoadMass at 24 and
     * numberOfPersonsApproved at 25.
     */
    public void setTotalMass(String totalMass){
        this.totalMass = totalMass;
    }

    public void setTrack(String track){
        this.track = track;
    }

    public void setVehicleAcquisitionMethod(String method){
        this.vehicleAcquisitionMethod = method;
    }

    public String getApprovedLoadMass() {
        return approvedLoadMass;
    }

    public String getCabPassenger() {
        return cabPassenger;
    }

    public void setVehicleBrands(String vehicleBrands) {
        this.vehicleBrands = vehicleBrands;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getDomesticOrImport() {
        return domesticOrImport;
    }

    /**
     * The manufacture date (order 30) is stored unparsed, the same as registrationDate.
     */
    public void setVehicleDateOfManufacture(String dateOfManufacture) {
        vehicleDateOfManufacture = dateOfManufacture;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public void setVehicleIdentificationNumber(String identificationNumber) {
        vehicleIdentificationNumber = identificationNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getGallerySize() {
        return gallerySize;
    }

    /**
     * The parameter is named basicContent, yet the value goes into vehicleRegistrationNumber
     * unchanged.
     */
    public void setVehicleRegistrationNumber(String basicContent) {
        this.vehicleRegistrationNumber = basicContent;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getMotorVehicleOwner() {
        return motorVehicleOwner;
    }

    public void setWheelbase(String wheelbase) {
        this.wheelbase = wheelbase;
    }

    public String getNatureOfUse() {
        return natureOfUse;
    }

    public String getNumberOfAxes() {
        return numberOfAxes;
    }

    /**
     * The axle count (轴数, order 20) is kept as text, so callers must parse it before doing
     * arithmetic.
     */
    public void setNumberOfAxes(String numberOfAxes) {
        this.numberOfAxes = numberOfAxes;
    }

    public String getNumberOfLeafSprings() {
        return numberOfLeafSprings;
    }

    public String getNumberOfPersonsApproved() {
        return numberOfPersonsApproved;
    }

    public String getNumberOfTires() {
        return numberOfTires;
    }

    public String getQuasiTractionQuality() {
        return quasiTractionQuality;
    }


    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }


    public String getRemarks() {
        return remarks;
    }


    public String getSteeringType() {
        return steeringType;
    }

    public String getTireSpecifications() {
        return tireSpecifications;
    }

    /**
     * Returns 总质量 (order 23); approvedLoadMass (核定载质量, order 24) and quasiTractionQuality (准牵引质量,
     * order 26) are distinct mass fields with their own getters.
     */
    public String getTotalMass() {
        return totalMass;
    }

    public String getTrack() {
        return track;
    }

    public String getVehicleAcquisitionMethod() {
        return vehicleAcquisitionMethod;
    }

    public String getVehicleBrands() {
        return vehicleBrands;
    }


    public String getVehicleColor() {
        return vehicleColor;
    }


    public String getVehicleDateOfManufacture() {
        return vehicleDateOfManufacture;
    }


    public String getVehicleIdentificationNumber() {
        return vehicleIdentificationNumber;
    }


    /**
     * Returns 车辆型号 (order 6), which is separate from the brand held in vehicleBrands at order 5.
     */
    public String getVehicleModel() {
        return vehicleModel;
    }


}
