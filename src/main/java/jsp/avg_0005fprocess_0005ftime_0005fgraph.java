/*
 * Builds an HTML page that reports average processing time, either for every process or, when a
 * process definition id is given, for each activity of one process, and embeds a JPEG bar chart of
 * that data. _jspService takes the WFSession from the session, loads its resource bundles from the
 * request locale if they are missing, and turns the duration parameters into start and end date
 * strings. It then calls WFReport for an XML report and checks its MainCode. Each row's totals are
 * divided by the row's work item count and passed to drawBarChart or drawClusteredBarChart, which
 * write the image file before the page emits the img tag that points to it. The line, bar and
 * clustered helpers share computeImageWidth for automatic widths, and every chart helper encodes
 * its file with JPEGEncoder13.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * The container enters through _jspService on each request. The class has no instance fields, so
 * the chart helpers keep no state between calls; only the static _jspx_inited flag is shared
 * across requests.
 */
public class avg_0005fprocess_0005ftime_0005fgraph extends HttpJspBase {


  
/**
*
* Draws a Pie Chart for passed data and writes it as a JPEG file
* @param strImagePath: Path of the Image File
* @param strTitle: Chart Title
* @param strLabels: String of Labels
* @param data: Data array
* @param nWidth: Breadth of Image
* @param nHeight: not used, the height is computed from the number of labels
*/
	public void drawPieChart(String strImagePath,
                           String strTitle,
                           String[] strLabels,
						   double[] data,
                           PieChart2DProperties pieChart2DProperties,
                           ChartProperties chartProperties, 
                           LegendProperties legendProperties, 
                           int nWidth, 
                           int nHeight){

		// Each null properties argument is replaced by a default object, so callers may pass null
		// for any of the three.
		if(pieChart2DProperties == null)//if properties are not specified then create default properties
			pieChart2DProperties = new PieChart2DProperties();
			
		if( chartProperties == null )
			chartProperties = new ChartProperties();
			
		// A default legend is laid out in two columns with placement code 1; a legend supplied by
		// the caller is used unchanged.
		if( legendProperties == null ){
			legendProperties = new LegendProperties();
			((LegendAreaProperties)legendProperties).setNumColumns(2);
			((LegendAreaProperties)legendProperties).setPlacement(1);
		}
        
		try{
      
			// One random paint is made per label, so slice colours can differ between requests.
			// The data and strLabels arrays are paired by index in the data set.
			Paint[] paints = TestDataGenerator.getRandomPaints( strLabels.length );
			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, pieChart2DProperties);
			// The height passed in is overwritten here, so the image height depends only on the
			// number of labels.
			nHeight = getPieChartHeight( strLabels.length );
			
			//create PieChart2D for given pieChartDataSet with specified properties
			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight );
			// Creates or overwrites the file at strImagePath and encodes at quality 1.0f. Any
			// exception or error from here on is caught and dropped, so the caller cannot tell
			// whether the file was written.
			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode(pieChart2D,1.0f,fos);
			fos.close();
		}catch(Exception e)
		{

		}catch(Throwable t)
		{

		}
	   
	}//method
	
	
/**
*
* Get the height of the PieChart according to the no. of values
*/
	public int getPieChartHeight( int nLength ){
		int nHeight=0;
		// Up to 20 labels keep a fixed 300 pixel height. Above that the height is 23 pixels per
		// pair of labels, using integer halving: 30 labels give (30/2)*23 = 345, and 31 labels
		// also give 15*23 = 345.
		if( nLength > 20 )
			nHeight = (nLength/2) * 23;
		else
			nHeight = 300;
			
		return nHeight;
	}//method		


/**
*
* Draws a Line Chart and writes it as a JPEG file
* @param strImagePath: Path of the Image File
* @param strTitle: Chart Title
* @param xAxisLabels: Labels of the X axis
* @param data: Data Matrix
* @param nWidth: Breadth of Image, -1 to compute it
* @param nHeight: Height of Image
* @param genRSB: Resource bundle for fonts and legend labels
*/
	public void drawLineChart(String strImagePath,
                            String strTitle,
                            String xAxisTitle,
                            String yAxisTitle,
                            String[] xAxisLabels,
                            double[][] data,
                            LineChartProperties lineChartProperties,
                            ChartProperties chartProperties, 
                            AxisProperties axisProperties, 
                            LegendProperties legendProperties, 
                            int nWidth, 
                            int nHeight,
                            String strChartFlag, ResourceBundle genRSB){

		float fWidthPercentage = 0.2f;

		// Default styles cover three series, with one stroke and one circle marker for each row of
		// data.
		if(lineChartProperties == null){
			//for each set of values a property / style is specified  
			//so here strokes and shapes are specified for 3 sets of values
			Stroke[] strokes = {LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE};
			Shape[] shapes = {PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE};

			lineChartProperties = new LineChartProperties(strokes, shapes);
			if( data[0].length < 5 )
				fWidthPercentage = fWidthPercentage / (float)( 2 - (data[0].length/2) );
		}
		
		if( chartProperties == null )
			chartProperties = new ChartProperties();

		// Default axis fonts are read from genRSB, so genRSB must be non-null when no axis
		// properties are given. Scale text is 10 point and axis titles are 14 point.
		// computeImageWidth later measures labels with this same scale font.
		if( axisProperties == null ){
			axisProperties = new AxisProperties();
			axisProperties.setScaleFont(new Font( genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
			axisProperties.setAxisTitleFont( new Font( genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
		}
			
		if( legendProperties == null )
			legendProperties = new LegendProperties();
			
		AxisChart axisChart = null;
		try{
			
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			// A single legend label is read from the bundle, whatever the number of data rows.
			String legendLabels[] = { genRSB.getString("WORKITEMS") };
			
			Paint[] paints = new Paint[ data.length ];
			paints = TestDataGenerator.getRandomPaints(data.length);
			// An nWidth of -1 asks for automatic width. Five or fewer x points get a fixed 500
			// pixels; more points are sized by computeImageWidth from the labels and the first
			// data row.
			if( nWidth == -1 ){
				if( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( xAxisLabels, data[0], axisProperties, strChartFlag );
			}	
				
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties));
			// The 90 pixel gap between x labels is set after the width has been worked out, and
			// computeImageWidth reads only the scale font, so this gap is not part of that
			// estimate.
			axisProperties.setPaddingBetweenXAxisLabels(90f);
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
		}catch (Exception e) {
			// Exceptions are printed to standard error and the method returns normally; other
			// Throwables are dropped without output.
			e.printStackTrace();
		}catch (Throwable t) {
		}
	}//method

		

/**
*
* Draws a Bar Chart for passed data and writes it as a JPEG file
* @param strImagePath: Path of the Image File
* @param strTitle: Chart Title
* @param xAxisLabels: Labels of the X axis
* @param data: Data Matrix
* @param nWidth: Breadth of Image, -1 to compute it
* @param nHeight: Height of Image
*/
	public void drawBarChart(String strImagePath,
                           String strTitle,
                           String xAxisTitle,
                           String yAxisTitle,
                           String[] xAxisLabels,
                           double[][] data,                   
                           BarChartProperties barChartProperties,
                           ChartProperties chartProperties, 
                           AxisProperties axisProperties, 
                           LegendProperties legendProperties, 
                           int nWidth, 
                           int nHeight,
                           String strChartFlag){
	
		// legendLabels stays null, so the bar data set is built with no legend labels.
		String[] legendLabels = null;
		float fWidthPercentage = 0.2f;
		double dRatio;
		
		if(barChartProperties == null){ //if properties are not specified then create default properties
			barChartProperties = new BarChartProperties();
			// With fewer than four points, the 0.2 share is divided by 2 minus half the length,
			// using integer halving. One point gives 0.2/2 = 0.1, and two or three points give
			// 0.2/1 = 0.2. Four or more points keep 0.2.
			if( data[0].length < 4 )
				fWidthPercentage = fWidthPercentage / (float)( 2 - (data[0].length/2) );
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}

		if( chartProperties == null )
			chartProperties = new ChartProperties();

		// When no axis properties are given, a custom y scale is built only if the chart height in
		// pixels is greater than the largest value in the first data row. Otherwise default axis
		// properties are used.
		if( axisProperties == null ){
			double dLargestData = getLargestData( data[0] );
			dRatio = nHeight / dLargestData;
			if( dRatio > 1.0 )
			{
			   try {
				// The step is a fifth of the largest value, truncated. For 137 the step is 27;
				// being 10 or more, it is floored to tens and raised by 10, giving 30. For 30 the
				// step is 6; being under 10, it becomes 7. A largest value of 0 makes the ratio
				// infinite and gives a step of 1.
				int nIncrement = (int)(dLargestData) / 5;
				if(nIncrement >= 10)
				{
				   nIncrement = (nIncrement/10)*10;
				   nIncrement += 10;
					   }
				else
				{
				   nIncrement += 1; 
					   }
				// The scale is given minimum 0.0 and nIncrement as its increment, and y values are
				// rounded to the nearest 1.
				axisProperties = new AxisProperties(0.0d, nIncrement);
				axisProperties.setYAxisRoundValuesToNearest(1);
					   }
			   catch(Exception e)
			   {
					   }
		    }		
			else
				axisProperties = new AxisProperties();
		}
				

		if( legendProperties == null )
			legendProperties = null;
        
        
		AxisChart axisChart = null;
        
        
		try{
          
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			
			// Uses the same automatic width rule as drawLineChart. computeImageWidth reads the
			// scale font from axisProperties, so that object must exist by this point.
			if( nWidth == -1 ){
				if( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( xAxisLabels, data[0], axisProperties, strChartFlag );
			}					
                    Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			// Both gradient ends use the same RGB colour, so every bar gets one flat fill however
			// far the gradient spans. It replaces the random paint set on the line above.
			paints[0] = new GradientPaint(0f,0f,new Color(37,156,113),nWidth,nHeight,new Color(37,156,113));
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
			  
		}catch (Exception e) {
				e.printStackTrace();
		}catch (Throwable t) {
		}
	}//method

	
/**
*
* Draws a Clustered Bar Chart for passed data and writes it as a JPEG file
* @param strImagePath: Path of the Image File
* @param strTitle: Chart Title
* @param xAxisLabels: Labels of the X axis
* @param strLegendLabels: Legend Labels, one per data set
* @param data: Data Matrix
* @param nWidth: Breadth of Image, -1 to compute it
* @param nHeight: Height of Image
*/
	public void drawClusteredBarChart(String strImagePath,
                                    String strTitle,
                                    String xAxisTitle,
                                    String yAxisTitle,
                                    String[] xAxisLabels,
                                    String[] strLegendLabels,
                                    double[][] data,                   
                                    ClusteredBarChartProperties clusteredBarChartProperties,
                                    ChartProperties chartProperties, 
                                    AxisProperties axisProperties, 
                                    LegendProperties legendProperties, 
                                    int nWidth, 
                                    int nHeight,
                                    String strChartFlag){
		
		// Clustered bars take a 30 percent width share by default, with no change for the number
		// of points.
		float fWidthPercentage = 0.3f;
		double dRatio;
		
		if(clusteredBarChartProperties == null){ //if properties are not specified then create default properties
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}

		if( chartProperties == null )
			chartProperties = new ChartProperties();

		// Unlike drawBarChart, the largest value is searched across every data row, and it is
		// compared with the height in pixels to choose between a custom and a default scale.
		if( axisProperties == null ){
			double dLargestData = getLargestDataDouble( data );
			
			dRatio = nHeight / dLargestData;
			if( dRatio > 1.0 )
			{
				try{
					// Here the step is always floored to tens and raised by 10, so it is at least
					// 10. For 137: 137/5 = 27, then 20, then 30. For 30: 6, then 0, then 10.
					int nIncrement = (int)(dLargestData) / 5;
					nIncrement = (nIncrement/10)*10;
					nIncrement += 10;
					axisProperties = new AxisProperties(0.0d, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e)
				{
				}
		   }else{
				axisProperties = new AxisProperties();
			}
		}
				

		if( legendProperties == null )
			legendProperties = new LegendProperties();
        
		AxisChart axisChart = null;
        
		try{
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			
			if( nWidth == -1 ){
				if( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( xAxisLabels, data[0], axisProperties, strChartFlag );
			}					
			// There is one paint slot per legend label. The first three data sets get fixed RGB
			// fills in order, each a gradient with equal end colours.
			Paint[] paints = new Paint[ strLegendLabels.length ];
			if( strLegendLabels.length >= 1 )
				paints[0] = new GradientPaint(0f,0f,new Color(202,61,187),nWidth,nHeight,new Color(202,61,187));
				
			if( strLegendLabels.length >= 2 )
				paints[1] = new GradientPaint(0f,0f,new Color(184,167,235),nWidth,nHeight,new Color(184,167,235));
			if( strLegendLabels.length >= 3 )
				paints[2] = new GradientPaint(0f,0f,new Color(63,70,158),nWidth,nHeight,new Color(63,70,158));
			// Each row of data is one series within every cluster, paired by index with
			// strLegendLabels and paints.
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
			  
		}catch (Exception e) {
				e.printStackTrace();
		}catch (Throwable t) {
		}
	}//method


/**
*
* Returns the String of specified maxlength
* @param strName: String to be converted
* @param nSize: Max Length
* @return Returns string
*/
	public String getShortName( String strName, int nSize ){
		String strShortName=null;
		// Names longer than nSize are cut to nSize characters and get "..." appended, so
		// "abcdefghijkl" with nSize 10 becomes the 13 characters "abcdefghij...". Names at or
		// under nSize are returned unchanged.
		if( strName.length() > nSize )
			strShortName = new StringBuffer().append(strName.substring(0, nSize)).append("...").toString();
		else
			strShortName = strName;
				
		return strShortName;
	}//method


/**
*
* Escapes a value for use inside a single-quoted JavaScript string
* @param strValue: Value to be escaped
* @return Returns escaped string, null for null
*/
	private static String escapeScript( String strValue ){
		// Output goes inside single-quoted script literals. Quotes and backslashes are escaped so
		// the value cannot end the literal. Carriage return and line feed become escapes because a
		// raw line break cannot appear in a JavaScript string literal. The characters < and >
		// become \x3c and \x3e so text such as a closing script tag cannot end the script block.
		if( strValue == null )
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<strValue.length();i++){
			char c = strValue.charAt(i);
			switch( c ){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}//method


/**
*
* Escapes a value for use as HTML text
* @param strValue: Value to be escaped
* @return Returns escaped string, null for null
*/
	private static String escapeHtml( String strValue ){
		// Each character is replaced once, in a single pass, so text that already holds an entity
		// is escaped again: "&lt;" becomes "&amp;lt;".
		if( strValue == null )
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<strValue.length();i++){
			char c = strValue.charAt(i);
			switch( c ){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}//method


/**
*
* Returns longest label from the String array
* @param strLabels: String array from which longest string is to be returned
* @return Returns Longest String
*/
	public String getLongestName( String[] strLabels ){
		// The result starts as "", so an empty array returns "". The strictly-longer test keeps
		// the first of several labels of equal length.
		String strLongestLabel="";
		for(int i=0;i<strLabels.length;i++){
			if( strLabels[i].length() > strLongestLabel.length())
				strLongestLabel = strLabels[i];        
		}
		return strLongestLabel;
	}//method	


/**
*
* Returns Largest Data from the data array
* @param data: Array from which largest data is required
* @return Returns Double Value 
*/
	public double getLargestData( double[] data ){
		// The search starts from 0.0, so an empty array, or one holding only negative values,
		// returns 0.0.
		double dLargestData=0.0d;		
		for(int i=0;i<data.length;i++){
			if( data[i] > dLargestData)
				dLargestData = data[i];        
		}
		return dLargestData;
	}//method


/**
*
* Returns Largest Data from the double dimensional data array
* @param data: Double dimensional array from which largest data is required
* @return Returns Double Value 
*/
	public double getLargestDataDouble( double[][] data ){
		double dLargestData=0.0d;				
		for(int i=0;i<data.length;i++){			
			// Every row's inner loop is bounded by the first row's length, so the rows are
			// expected to be equally long. As in getLargestData, the result never drops below 0.0.
			for(int j=0;j<data[0].length;j++){
				if( data[i][j] > dLargestData )
					dLargestData = data[i][j];        
			}
		}
		return dLargestData;
	}//method	


/**
*
* Returns Smallest Data from the data array
* @param data: Array from which smallest data is required
* @return Returns Double Value 
*/
	public double getSmallestData( double[] data ){
		double dSmallestData=0.0d;
		// The search starts from the first element, so an empty array throws. Later values replace
		// it only when they are smaller and non-zero, so zeros after the first element are
		// ignored.
		dSmallestData = data[0];
		for(int i=0;i<data.length;i++){
			if( data[i] < dSmallestData && data[i] != 0.0d )
				dSmallestData = data[i];        
		}
		return dSmallestData;
	}//method	


/**
*
* Returns image width required depending upon the unit labels, labels and data passed
* @param strXAxisLabels: Units Labels
* @param data: Data
* @param axisProperties: AxisProperties Type object, specifies the text display format on the charts
* @param strChartFlag: "D" pads the longest label, otherwise it is measured in upper case
* @return Returns Int Value 
*/	
	public int computeImageWidth( String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag ){
		// A throwaway 100x100 image supplies a Graphics2D only to get a FontRenderContext for
		// measuring text.
		BufferedImage bufferedImage = new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();		
		String strLongestName = getLongestName( strXAxisLabels );
		// Flag "D" adds five trailing spaces to the longest label; any other flag, including null,
		// measures the label in upper case instead.
		if( strChartFlag != null && strChartFlag.equals("D"))
			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
		else
			strLongestName = strLongestName.toUpperCase();
			
		TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(), fontRenderContext);
		float labelWidth = labelTextLayout.getAdvance();
		// The width reserves one longest-label advance for each label, plus 1 pixel, rounded. An
		// advance of 40.0 with 8 labels gives round(321.0) = 321.
		int nTotalLabelWidth = Math.round( labelWidth * strXAxisLabels.length + 1.0f ) ;

		double dLargestData = getLargestData( data );
		// The largest value is measured in the form Java prints a double, so 137 becomes "137.0",
		// and twice its width is added. An advance of 25 adds 50, taking the example above to 371.
		// The compound += truncates the float sum back to int.
		labelTextLayout = new TextLayout( new StringBuffer().append(dLargestData).append("").toString(), axisProperties.getScaleFont(), fontRenderContext);
		labelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth += labelWidth * 2.0f;
		return nTotalLabelWidth;
	}//method

	
	public int computeImageHeight(){
		return 0;
	}//method	


  /**
   * Shared by all requests; it is set once, after _jspx_init has run.
   */
  private static boolean _jspx_inited = false;
  
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {
      

      // Double-checked: the outer test skips the lock once the flag is set, and the inner test
      // inside the lock stops two early requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // ISO-8859-1 is set before the page context exists; it is replaced further down once the
      // bundle's encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Throwables not caught in the page are sent to the error page named here. The page context
      // joins the session and uses an 8192-byte buffer with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
  WFSession wfsession = null;
  boolean _jspx_specialwfsession = false;
  // Locking on the session makes the lookup and creation of the session-scoped WFSession one step,
  // so concurrent requests in one session share a single instance.
  synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      _jspx_specialwfsession = true;
      try {
        // Created with Beans.instantiate using this class's loader. A ClassNotFoundException is
        // rethrown as InstantiationException, and any other failure as a ServletException that
        // names the class.
        wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
      out.write("\r\n");
request.getSession().setAttribute("UserName", "UserName");

		// This is the file system path of the web application root, given a trailing separator so
		// that chart file paths can be built on it.
		String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
		if( !strApplicationPath.endsWith(File.separator) )
			strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();

	    ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";

		// Bundles are loaded once per session. The Locale parameter is used first; Accept-Language
		// is used when that parameter is missing, empty or the text "null".
		if(genRSB == null){
			strLocale = request.getParameter("Locale");
			strLocale =  (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
			if (strLocale == null) strLocale = "";
			Locale userLocale = null;
			// Only the first comma-separated entry is used, split at its first hyphen:
			// "en-US,fr;q=0.8" gives Locale("en", "US"). With no header at all, the language is
			// empty.
			StringTokenizer st = new StringTokenizer( strLocale, "," );
			if(st.hasMoreTokens())
				strLocale = st.nextToken();
			int i =strLocale.indexOf("-");
			if( i == -1 )
				userLocale = new Locale( strLocale, "");
			else
				userLocale = new Locale( strLocale.substring(0,i), strLocale.substring(i+1));

			// Both bundles are stored in the WFSession and read back, and WFUtility.setEncoding
			// receives the bundle's Encoding value.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB( genRSB1 );
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB( errRSB1 );
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding( genRSB.getString("Encoding") );
		}

		// Each request that reaches this point uses the bundle's encoding both to decode request
		// parameters and as the response charset.
		String strEncoding = genRSB.getString("Encoding");

		// Setting the request and response encoding.
		((ServletRequest) request).setCharacterEncoding( strEncoding );
		((ServletResponse) response).setContentType("text/html;charset=" + strEncoding);
		// These three headers stop browsers and proxies from caching the report, so each visit
		// fetches fresh data.
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);

      // The encoding is exposed to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");
      out.write("\r\n");
 	String startDate="";
	String endDate="";
	request.getParameter("ReportType");

	int nMonth=0;
	String strMonth = "";

	// An empty ReportDuration means an explicit range, so StartDate and EndDate are used as given.
	// Otherwise EndDate is split at its first and last hyphens into year, month and day, and the
	// start is counted back from it.
	if( request.getParameter("ReportDuration").equalsIgnoreCase("") ){
		
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}else{
		String tempDate = request.getParameter("EndDate");
		int tempYear = Integer.parseInt( tempDate.substring( 0, tempDate.indexOf("-")) );
		int tempMonth = Integer.parseInt( tempDate.substring( tempDate.indexOf("-") + 1,tempDate.lastIndexOf("-")) );
		int tempDay = Integer.parseInt( tempDate.substring( tempDate.lastIndexOf("-") + 1, tempDate.length() ));
		// the calendar month is zero based
		GregorianCalendar gc = new GregorianCalendar( tempYear, tempMonth - 1, tempDay );		
		// A non-empty duration that matches none of Week, Month, Quarter or Year leaves both date
		// strings empty.
		if( request.getParameter("ReportDuration").equalsIgnoreCase("Week") ){

			// Months are zero-padded to two digits but days are not: month index 3 becomes nMonth
			// 4, written as "04", while day 5 stays "5".
			nMonth=gc.get( gc.MONTH)+1;
	
			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString( nMonth );

			// The end string is built before gc is moved back, because the same calendar object is
			// then reused for the start.
			endDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
			gc.add( Calendar.DATE, -7 );
      		nMonth=gc.get( gc.MONTH)+1;

			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString(nMonth);

			startDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
		}else if( request.getParameter("ReportDuration").equalsIgnoreCase("Month") ){

			nMonth=gc.get( gc.MONTH)+1;
	    
			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString( nMonth );

			endDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
      		// Calendar.add clamps the day when the earlier month is shorter, so day 31 moved back
      		// one month into a 30-day month becomes day 30.
      		gc.add( Calendar.MONTH, -1 );
      		nMonth=gc.get( gc.MONTH)+1;
	    
	    	if( nMonth < 10 )
			    strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

			startDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
		}else if( request.getParameter("ReportDuration").equalsIgnoreCase("Quarter") ){

			nMonth=gc.get( gc.MONTH)+1;

			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString( nMonth );

			endDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
      		// A quarter is counted as three calendar months back from the end date, using the same
      		// clamping of the day.
      		gc.add( Calendar.MONTH, -3 );
      		nMonth=gc.get( gc.MONTH)+1;

			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString(nMonth);

			startDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
		}else if( request.getParameter("ReportDuration").equalsIgnoreCase("Year") ){

			nMonth=gc.get( gc.MONTH)+1;

			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString( nMonth );

			endDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
      		// One year back; day 29 of a leap-year February becomes day 28.
      		gc.add( Calendar.YEAR, -1 );
      		nMonth=gc.get( gc.MONTH)+1;

			if( nMonth < 10 )
				strMonth = new StringBuffer().append("0").append(nMonth).toString();
			else
				strMonth = Integer.toString(nMonth);
				
			startDate = new StringBuffer().append(gc.get( gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get( gc.DATE)).toString();
		}
	}

      out.write("\r\n");
      out.write("\r\n");
 String strProcessDefID = request.getParameter("ProcessDefId");
  String strProcessName = request.getParameter("ProcessName");
  int nSize = -1 ;
  int nAverageProcessMainCode = 0;
	String endTime=request.getParameter("EndTime");
	String startTime=request.getParameter("StartTime");
	
	// Date and time are joined with a space and trimmed, so an empty time leaves only the date.
	String SDate = new StringBuffer().append(startDate).append(" ").append(startTime).toString();
	SDate = SDate.trim();
	String EDate = new StringBuffer().append(endDate).append(" ").append(endTime).toString(); 
	EDate = EDate.trim();
  
  // A missing process id, whether null, empty or the text "null", selects the all-processes
  // report: the id sent to WFReport is null and the name shown is "All Processes".
  if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")){
	strProcessDefID=null;
	strProcessName="All Processes";
  }
  // The report request carries the session's server address, port, debug value, session id and
  // engine name. The reply is wrapped so that getVal and createList can read it.
  WFXmlResponse AverageProcessXmlResponse = new WFXmlResponse( WFReport.WFGetProcessingtimeReport( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), strProcessDefID, wfsession.getSessionId(), wfsession.getEngineName(), SDate, EDate) );
	// Any positive MainCode other than 18 throws a WFException built from the reply's error
	// fields, which the outer catch sends to the error page. 18 is shown below as the no-data
	// message, and 0 or less goes on to draw the chart.
	nAverageProcessMainCode = Integer.parseInt( AverageProcessXmlResponse.getVal("MainCode"));
	
	if( nAverageProcessMainCode > 0 && nAverageProcessMainCode != 18)
		throw new WFException(AverageProcessXmlResponse.getVal("MainCode"),AverageProcessXmlResponse.getVal("SubErrorCode"),AverageProcessXmlResponse.getVal("TypeOfError"),AverageProcessXmlResponse.getVal("Subject"),AverageProcessXmlResponse.getVal("Description"),"Process Time Report");
  
  	WFXmlList ProcessList=null;

  // The list element names depend on the mode: per-process rows when no id was given, and
  // per-activity rows for a single process.
  if(strProcessDefID == null)
	ProcessList = AverageProcessXmlResponse.createList("ProcessingTimes","ProcessingTime");
  else
    ProcessList = AverageProcessXmlResponse.createList("ActivityProcessingTimes","ActivityProcessingTime");

	
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
 	String strImageName = "";
	String strImagePath = "";
	  String time="";

      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_AVG_PROCESS_TIME_REPORT") );
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/avg_processtime_report.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
      // DateFormat is taken from configuration and used by the page's client-side date functions.
      out.print( WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies this request's parameters into the hidden ProcessForm fields.
      // ProcessName goes through WFUtility.encode on the server and decode_utf8 in the browser;
      // the other fields go through escapeScript.
      out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("ProcessName") ));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print( escapeScript( request.getParameter("ProcessDefId") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print( escapeScript( request.getParameter("ReportType") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print( escapeScript( request.getParameter("ReportDuration") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print( escapeScript( request.getParameter("StartDate") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print( escapeScript( request.getParameter("EndDate") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print( escapeScript( request.getParameter("EndTime") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print( escapeScript( request.getParameter("StartTime") ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Average_Process_Time_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick(); return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_AVG_PROCESS_TIME_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n<tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span></td>\r\n</tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write("<script>document.write(getShortName(decode_utf8('");
      // The name is HTML-escaped before encoding because the decoded text is written with
      // document.write; the browser then shortens it to 25 characters.
      out.print(WFUtility.encode(escapeHtml(strProcessName) ));
      out.write("'),25));</script></td>\r\n\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;");
      out.print(escapeHtml(WFUtility.reverseDate(startDate,genRSB)));
      out.write("&nbsp;\t\r\n\t");
// The "from" time is StartTime when it is present and not "null"; otherwise EndTime is shown after
// the start date as well.
if( request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals("")){
		time = request.getParameter("StartTime");
	} else
	  {
		time = request.getParameter("EndTime");
	  }
	
      out.write("\r\n\t");
      out.print(escapeHtml(time));
      out.write("&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;");
      out.print(escapeHtml(WFUtility.reverseDate(endDate,genRSB)));
      out.write("&nbsp;\r\n\t");
      out.print( escapeHtml( request.getParameter("EndTime") ) );
      out.write(" </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n");

	 		// A chart is drawn only when MainCode is not 18; the image path set here is used by
	 		// the img tag below.
	 		if( nAverageProcessMainCode != 18 ){
				if( strProcessDefID != null ){
					strProcessName = ProcessList.getVal("ProcessName");
					// CountActivity sizes the arrays, and the loop writes one column per list row.
					nSize = Integer.parseInt(AverageProcessXmlResponse.getVal("CountActivity"));
					// reportData row 0 holds the average time per work item and row 1 the average
					// duration per work item, each rounded: an AverageTime of 3600 over 4 work
					// items gives 900.
					String[][] data = new String[2][nSize];
					double[][] reportData = new double[2][nSize];
					String[] header = { genRSB.getString("AVG_PROCESS_TIME1"), genRSB.getString("AVG_DURATION")};
					String strWorkitemsProcessed = "";
					int nDatePos = 0;
					String strTemp = "";

					ProcessList.reInitialize(true);
					while (ProcessList.hasMoreElements(true)) {
						data[0][nDatePos] = ProcessList.getVal("ActivityName");
						strTemp = ProcessList.getVal("AverageTime");
						// An empty value leaves that array entry at 0.0.
						if( !strTemp.equals("") )
							reportData[0][nDatePos] = Math.round( Double.parseDouble(strTemp)/Double.parseDouble( ProcessList.getVal("NoOfWorkItems") ) );
						strTemp = ProcessList.getVal("AverageDuration");
						if( !strTemp.equals("") )
							reportData[1][nDatePos] = Math.round( Double.parseDouble(strTemp)/Double.parseDouble( ProcessList.getVal("NoOfWorkItems") ) );
						nDatePos++ ;
						ProcessList.skip(true);
					}
					//set the image name
					strImageName = genRSB.getString("AVG_PROCESS_TIME_REPORT");
					// A random suffix from 0 to 99 makes the file name vary between requests.
					// deleteFiles receives the base name, the session creation time and the
					// application path, and getGraphPath builds the full path from the same
					// values.
					String strGraphName = new StringBuffer().append(strImageName).append( (int)(Math.random()*100) ).append(".jpg").toString();
					WFUtility.deleteFiles(strImageName,String.valueOf( session.getCreationTime() ), strApplicationPath);
					strImagePath = WFUtility.getGraphPath( strGraphName, String.valueOf( session.getCreationTime() ), strApplicationPath );
					//specifying chart titles
					String strTitle = genRSB.getString("TITLE_AVG_PROCESS_TIME_REPORT");
					String xAxisTitle = genRSB.getString("WORKSTEPS1");
					String yAxisTitle = genRSB.getString("TIME");
					// Two series are named by the header labels. Width -1 asks for automatic
					// sizing, the height is 300, and flag "D" measures the longest activity name
					// with padding.
					drawClusteredBarChart( strImagePath, strTitle, xAxisTitle, yAxisTitle, data[0], header, reportData, null, null, null, null, -1, 300, "D");
					// The file system path is cut at "charts" and prefixed with the web root so
					// the browser can request the image.
					int pos = strImagePath.indexOf( "charts" );
					strImagePath = new StringBuffer().append( "/omniflow/" ).append( strImagePath.substring(pos,strImagePath.length() ) ).toString();
				}else{
					// In all-processes mode there is one series of average time per work item.
					// Process names are trimmed and cut to 10 characters for labels, and
					// drawBarChart is called with height 270 and no padding flag.
					strImageName = genRSB.getString("PARTICIPANT_REPORT2");
					String strGraphName = new StringBuffer( strImageName ).append( (int)(Math.random()*100) ).append( ".jpg" ).toString();
					WFUtility.deleteFiles( strImageName,String.valueOf( session.getCreationTime() ), strApplicationPath );
					strImagePath = WFUtility.getGraphPath( strGraphName, String.valueOf( session.getCreationTime() ), strApplicationPath );
					//specifying chart titles
					String strTitle = genRSB.getString("TITLE_AVG_PROCESS_TIME_REPORT");
					String xAxisTitle = genRSB.getString("PROCESSES1");
					String yAxisTitle = genRSB.getString("TIME");
					// CountProcess sizes the data and label arrays for the loop below.
					nSize = Integer.parseInt( AverageProcessXmlResponse.getVal("CountProcess") );
					double[][] data = new double[1][nSize];
					String[] strLabels = new String[ nSize ];
					int i = 0;
					String strTemp = "";

					ProcessList.reInitialize(true);
					while (ProcessList.hasMoreElements(true)) {
						strTemp = ProcessList.getVal("AverageTime");
						if( !strTemp.equals("") )
							data[0][i] = Math.round( Double.parseDouble(strTemp)/Double.parseDouble( ProcessList.getVal("NoOfWorkItems") ) );
						strLabels[i] = getShortName( ProcessList.getVal("ProcessName").trim(), 10 );
						i++;
						ProcessList.skip(true);
					}
					drawBarChart( strImagePath, strTitle, xAxisTitle,yAxisTitle,strLabels, data, null, null, null, null, -1, 270, "");
					int pos = strImagePath.indexOf( "charts" );
					strImagePath = new StringBuffer().append("/omniflow/").append( strImagePath.substring(pos,strImagePath.length() ) ).toString();
				}
			}

      out.write("\r\n");
// Code 18 shows the no-data message in place of the image; any other code that reaches this point
// shows the chart drawn above.
if( nAverageProcessMainCode == 18 ){
		
      out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" valign=\"");
      out.print( genRSB.getString("MIDDLE") );
      out.write("\" class=\"EWMessage\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><BR><BR> &nbsp;");
       out.print(genRSB.getString("NO_DATA_EXITS"));
      out.write("</td></tr></table><BR><BR><BR>\r\n");

	}else{
	
      out.write("\r\n\t\t<p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print( strImagePath );
      out.write("\">\r\n");

	}	

      out.write("\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden form posts the report criteria to saveavgproctimereport.jsp; prepareForm fills
      // in its fields.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n\r\n<form name=\"ProcessForm\" action=\"saveavgproctimereport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>");
 
    } catch (Throwable t) {
      // On any throwable, buffered output is discarded so the error page starts empty, and
      // handlePageException then forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every exit, normal or exceptional.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
