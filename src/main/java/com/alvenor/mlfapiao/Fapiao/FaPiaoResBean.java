/*
 * Data holder for one invoice recognition result: the outer object pairs a nested WordsResultBean
 * of recognized fields with a long id and an int count. Every member is reached through plain
 * getters and setters with no checks, conversion or copying. The field names keep underscores and
 * capital first letters, so any code that matches members by name depends on these exact
 * spellings. Nothing here sets defaults, so unset strings and lists stay null and unset numbers
 * stay 0.
 */
package com.alvenor.mlfapiao.Fapiao;

import java.util.List;

/**
 * Outer result; words_result may be null until set, so callers must check it before reading any
 * recognized field.
 */
public class FaPiaoResBean {

    /**
     * Nested per-field result; it is the only place in this class where recognized invoice text is
     * held.
     */
    private WordsResultBean words_result;
    /**
     * Stored as a long, so ids beyond the int range fit; it stays 0 when never set.
     */
    private long log_id;
    /**
     * A count kept apart from words_result; nothing here checks that it agrees with how many
     * fields are actually filled.
     */
    private int words_result_num;

    /**
     * Returns the stored reference itself, so changes made through it show in this bean.
     */
    public WordsResultBean getWords_result() {
        return words_result;
    }

    /**
     * Replaces the whole nested result at once; passing null clears every recognized field
     * together.
     */
    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Static nested class, so it can be created without an outer FaPiaoResBean; each recognized
     * value is a String and each commodity column is a List of unknown element type.
     */
    public static class WordsResultBean {

        /**
         * Amounts, taxes, dates and codes below are all kept as text; callers must parse them, and
         * a parse can fail on empty or non-numeric values.
         */
        private String InvoiceType;
        private String MachineCode;
        private String SellerBank;
        private String TotalTax;
        private String InvoiceCodeConfirm;
        private String CheckCode;
        private String City;
        private String InvoiceCode;
        private String InvoiceDate;
        private String SellerAddress;
        private String SellerRegisterNum;
        private String InvoiceNumConfirm;
        private String Province;
        private String PurchaserName;
        private String NoteDrawer;
        private String PurchaserRegisterNum;
        private String Password;
        private String InvoiceTypeOrg;
        /**
         * Field, getter and setter all use the spelling AmountInFiguers; code that matches members
         * by name sees that exact spelling, so rename all three together or none.
         */
        private String AmountInFiguers;
        private String PurchaserAddress;
        private String TotalAmount;
        private String Payee;
        private String InvoiceNum;
        private String SellerName;
        private String AmountInWords;
        private String SheetNum;
        private String Remarks;
        private String PurchaserBank;
        private String Checker;
        /**
         * The eight commodity lists are typed List<?>, so elements come back as Object and must be
         * cast; nothing here ties their lengths or order to one another.
         */
        private List<?> CommodityAmount;
        private List<?> CommodityTaxRate;
        private List<?> CommodityPrice;
        private List<?> CommodityNum;
        private List<?> CommodityType;
        private List<?> CommodityName;
        private List<?> CommodityTax;
        private List<?> CommodityUnit;

        /**
         * Accessors are not in field order; each pair reads or writes exactly one field with no
         * trim, copy or validation.
         */
        public String getAmountInWords() {
            return AmountInWords;
        }

        public void setAmountInWords(String amountInWords) {
            AmountInWords = amountInWords;
        }

        /**
         * InvoiceNumConfirm is stored separately from InvoiceNum; nothing here compares the two
         * values.
         */
        public String getInvoiceNumConfirm() {
            return InvoiceNumConfirm;
        }

        public void setInvoiceNumConfirm(String invoiceNumConfirm) {
            InvoiceNumConfirm = invoiceNumConfirm;
        }

        public String getNoteDrawer() {
            return NoteDrawer;
        }

        public void setNoteDrawer(String noteDrawer) {
            NoteDrawer = noteDrawer;
        }

        public String getSellerAddress() {
            return SellerAddress;
        }

        public void setSellerAddress(String sellerAddress) {
            SellerAddress = sellerAddress;
        }

        public String getSellerRegisterNum() {
            return SellerRegisterNum;
        }

        public void setSellerRegisterNum(String sellerRegisterNum) {
            SellerRegisterNum = sellerRegisterNum;
        }

        public String getMachineCode() {
            return MachineCode;
        }

        public void setMachineCode(String machineCode) {
            MachineCode = machineCode;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public String getSellerBank() {
            return SellerBank;
        }

        public void setSellerBank(String sellerBank) {
            SellerBank = sellerBank;
        }

        /**
         * TotalTax is text like TotalAmount, so compare or sum these only after parsing them into
         * numbers.
         */
        public String getTotalTax() {
            return TotalTax;
        }

        public void setTotalTax(String totalTax) {
            TotalTax = totalTax;
        }

        /**
         * InvoiceCodeConfirm is kept apart from InvoiceCode; neither setter checks the other.
         */
        public String getInvoiceCodeConfirm() {
            return InvoiceCodeConfirm;
        }

        public void setInvoiceCodeConfirm(String invoiceCodeConfirm) {
            InvoiceCodeConfirm = invoiceCodeConfirm;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public void setCheckCode(String checkCode) {
            CheckCode = checkCode;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String invoiceCode) {
            InvoiceCode = invoiceCode;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public void setInvoiceDate(String invoiceDate) {
            InvoiceDate = invoiceDate;
        }

        public String getPurchaserRegisterNum() {
            return PurchaserRegisterNum;
        }

        public void setPurchaserRegisterNum(String purchaserRegisterNum) {
            PurchaserRegisterNum = purchaserRegisterNum;
        }

        public String getInvoiceTypeOrg() {
            return InvoiceTypeOrg;
        }

        public void setInvoiceTypeOrg(String invoiceTypeOrg) {
            InvoiceTypeOrg = invoiceTypeOrg;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public String getAgent() {
            return Agent;
        }

        public void setAgent(String agent) {
            Agent = agent;
        }

        /**
         * Declared after its accessors and apart from the field list above; member order does not
         * matter in Java, so it behaves like the other String fields.
         */
        private String  Agent;

        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public void setAmountInFiguers(String amountInFiguers) {
            AmountInFiguers = amountInFiguers;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public void setPurchaserBank(String purchaserBank) {
            PurchaserBank = purchaserBank;
        }

        public String getChecker() {
            return Checker;
        }

        public void setChecker(String checker) {
            Checker = checker;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public void setPurchaserName(String purchaserName) {
            PurchaserName = purchaserName;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String province) {
            Province = province;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            InvoiceType = invoiceType;
        }

        public String getSheetNum() {
            return SheetNum;
        }

        public void setSheetNum(String sheetNum) {
            SheetNum = sheetNum;
        }

        public String getPurchaserAddress() {
            return PurchaserAddress;
        }

        public void setPurchaserAddress(String purchaserAddress) {
            PurchaserAddress = purchaserAddress;
        }

        public String getPayee() {
            return Payee;
        }

        public void setPayee(String payee) {
            Payee = payee;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String sellerName) {
            SellerName = sellerName;
        }

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public void setInvoiceNum(String invoiceNum) {
            InvoiceNum = invoiceNum;
        }

        /**
         * Commodity getters return the stored list itself, so a caller that modifies it changes
         * this bean; setters store the given list as is, null included.
         */
        public List<?> getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(List<?> commodityPrice) {
            CommodityPrice = commodityPrice;
        }

        public List<?> getCommodityNum() {
            return CommodityNum;
        }

        public void setCommodityNum(List<?> commodityNum) {
            CommodityNum = commodityNum;
        }

        public List<?> getCommodityTaxRate() {
            return CommodityTaxRate;
        }

        public void setCommodityTaxRate(List<?> commodityTaxRate) {
            CommodityTaxRate = commodityTaxRate;
        }

        public List<?> getCommodityAmount() {
            return CommodityAmount;
        }

        public void setCommodityAmount(List<?> commodityAmount) {
            CommodityAmount = commodityAmount;
        }

        public List<?> getCommodityType() {
            return CommodityType;
        }

        public void setCommodityType(List<?> commodityType) {
            CommodityType = commodityType;
        }

        public List<?> getCommodityTax() {
            return CommodityTax;
        }

        public void setCommodityTax(List<?> commodityTax) {
            CommodityTax = commodityTax;
        }

        public List<?> getCommodityUnit() {
            return CommodityUnit;
        }

        public void setCommodityUnit(List<?> commodityUnit) {
            CommodityUnit = commodityUnit;
        }

        /**
         * Each field has its own hand-written getter and setter in the same plain form, so a new
         * field needs both added to be reachable.
         */
        public List<?> getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(List<?> commodityName) {
            CommodityName = commodityName;
        }
    }
}
