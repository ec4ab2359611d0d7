/*
 * Builds a process-history report page for one request. It loads the user's resource bundles into
 * the session object, turns the report duration into a start and end date, asks the workflow
 * server for the process log, and spreads the returned counts over one bucket per day, week, month
 * or quarter, with one row per event type whose flag is Y. The counts are drawn as a clustered bar
 * chart JPEG written under the web application's directory. The HTML that follows shows that image
 * and copies the request parameters into a hidden form for the page's scripts. The chart helpers
 * keep no state: each takes its data and optional jCharts properties, fills defaults for null
 * properties, derives the width through computeImageWidth when given -1, and writes the image
 * file.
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
 * Each request runs through _jspService. The helper methods read only their arguments, so the
 * state shared between requests is the static _jspx_inited flag and the WFSession bean kept in
 * each HTTP session.
 */
public class process_0005fhistory_0005fgraph extends HttpJspBase {

	public process_0005fhistory_0005fgraph( )
	{
	}
	// JSP Function : drawPieChart : Draws the PieChart
	public void drawPieChart( String strImagePath, String strTitle, String[] strLabels, double data[], PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight )
	{
		// Any of the three properties objects may be null, and a default is created here so the
		// chart always gets a full set. Only the default legend is customised, with two columns
		// and placement value 1.
		if ( pieChart2DProperties == null )
			pieChart2DProperties = new PieChart2DProperties();
		if ( chartProperties == null )
			chartProperties = new ChartProperties();
		if ( legendProperties == null )
		{
			legendProperties = new LegendProperties();
			((LegendAreaProperties)legendProperties).setNumColumns(2);
			((LegendAreaProperties)legendProperties).setPlacement(1);
		}
		try
		{
			// One random paint is made per label, so slice colours differ from one call to the
			// next. If strLabels is null, the NullPointerException is caught by the empty handlers
			// below and no file is written.
			Paint[] p = TestDataGenerator.getRandomPaints( strLabels.length );
			PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle, data, strLabels, p, pieChart2DProperties );
			// The nHeight argument is replaced by a height derived from the label count, so the
			// value the caller passes for it has no effect.
			nHeight = getPieChartHeight(strLabels.length);
			PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight );
			// The chart is encoded at quality 1.0 straight to strImagePath. Any exception from
			// here on, such as a missing directory, is caught by the empty handlers below, so the
			// caller cannot tell whether the file exists.
			FileOutputStream outputStream = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( pieChart2D, 1.0f, outputStream );
			outputStream.close();
		}
		catch( Exception e )
		{
		}
		catch( Throwable e ) 
		{
		}
	}
	// JSP Function : getPieChartHeight : Determines the height of the PieChart
	public int getPieChartHeight( int nLength )
	{
		// Up to 20 labels, the pie gets a fixed 300 pixels. Above that it gets 23 pixels per pair
		// of labels using integer division, so 50 or 51 labels both give 25 * 23 = 575.
		int height = 0;
		if ( nLength > 20 )
				height = (nLength/2)*23;
		else
				height = 300;
		return height;
	}
	// JSP Function : drawLineChart : Draws the LineChart
	public void drawLineChart( String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle, String[] strXAxisLabels, double data[][], 
				LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, 
				LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRsb )
	{
		float fWidthPercentage = ( float ) 0.2;
		if ( lineChartProperties == null )
		{
			// When the caller passes no line style, the default uses the library's default stroke
			// with circle point markers, in three parallel slots.
			Stroke str[] = { LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE};
			Shape shape[] = { PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE };
			lineChartProperties= new LineChartProperties( str, shape );
			if ( data[0].length < 5 )
				fWidthPercentage = fWidthPercentage / ( 2 - data[0].length/2 );
		}
		if ( chartProperties == null )
		{
			chartProperties =  new ChartProperties();
		}
		if ( axisProperties == null ) 
		{			
			axisProperties = new AxisProperties();
			// Axis font family names are looked up in genRsb, so genRsb must be non-null whenever
			// axisProperties is null. A missing key throws MissingResourceException here, outside
			// the try, and the exception reaches the caller.
			axisProperties.setScaleFont( new Font( genRsb.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10 ) );
			axisProperties.setAxisTitleFont( new Font( genRsb.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14 ) );
		}
		if ( legendProperties == null )
		{
			legendProperties = new LegendProperties();
		}
		AxisChart axisChart = null;
		try
		{	
			DataSeries dataSeries = new DataSeries( strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
			// The legend has a single entry taken from the WORKITEMS key, whatever the number of
			// data rows.
			String strLegendLabels[] = { genRsb.getString("WORKITEMS") };
			// A width of -1 asks for an automatic width. Five or fewer points in the first data
			// row give 500 pixels, and more points give the label-based width from
			// computeImageWidth; for example 4 points use 500, while 12 points are measured.
			if ( nWidth == -1 )
			{ 
				if ( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( strXAxisLabels, data[0], axisProperties, strChartFlag );
			}
			Paint[] p = new Paint[data.length]; 
			// The array allocated on the line above is replaced by the one getRandomPaints
			// returns, which holds one random paint per data row.
			p = TestDataGenerator.getRandomPaints( data.length );
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, strLegendLabels, p, ChartType.LINE, lineChartProperties ) );
			// The 90-pixel label padding is set on whichever axisProperties is in use, including
			// one supplied by the caller, so the caller's object is changed by this call.
			axisProperties.setPaddingBetweenXAxisLabels(90);
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight  );
			FileOutputStream outputStream = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1.0f, outputStream );
			outputStream.close();
		}
		catch( Exception e )
		{
			// Exceptions are printed to standard error and other Throwables are dropped. In both
			// cases the method returns normally, and no file may have been written.
			e.printStackTrace();
		}
		catch( Throwable e ) 
		{
		}
	}
	// JSP Function : drawBarChart : Draws the BarChart
	public void drawBarChart( String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle, String[] strXAxisLabels, double data[][], 
				BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, 
				LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag )
	{
		// No legend labels are passed to the bar data set, so the bars carry no per-series names.
		String strLegendLabels[] = null;
		float fWidthPercentage = (float)0.2;
		if ( barChartProperties == null )
		{
				barChartProperties = new BarChartProperties();
				// With fewer than four points, the bar width fraction is divided by 2 minus half
				// the point count, using integer division. Zero or one point gives 0.2 / 2 = 0.1,
				// two or three points give 0.2 / 1 = 0.2, and four or more keep 0.2.
				if ( data[0].length < 4 )
					fWidthPercentage = fWidthPercentage / ( 2 - data[0].length/2 );
				barChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if ( chartProperties == null )
			chartProperties =  new ChartProperties();
		if ( axisProperties == null ) 
		{
			// With no axis properties given, the Y scale depends on how the largest value in the
			// first data row compares with the image height. Only row 0 is examined, so values in
			// other rows do not affect the scale.
			double dLargestData =getLargestData( data[0] );
			double ratio = nHeight/dLargestData;
			// A ratio above 1 means the largest value is smaller than nHeight. For positive
			// nHeight, a largest value of 0 makes the ratio positive infinity, which also takes
			// this branch.
			if ( ratio > 1 )
			{
				try
				{
					// The cast applies before the division, so the value is truncated and then
					// integer-divided by 5. Results of 10 or more are rounded down to a multiple
					// of 10 and raised by 10; smaller ones are raised by 1. Largest 120 gives 24,
					// then 20, then 30; largest 30 gives 6, then 7; largest 0 gives 1.
					int yMax = (int)dLargestData/5;
					if ( yMax >= 10 )
					{
						yMax = (yMax/10)*10;
						yMax = yMax+10;
					}
					else
					{
						yMax = yMax+1;
					}
					axisProperties = new AxisProperties( 0, yMax );
					axisProperties.setYAxisRoundValuesToNearest( 1 );
				}
				catch(Exception e)
				{
				}
			}
			else
				axisProperties = new AxisProperties();
		}

		// Unlike the other chart helpers, this one creates no default legend: a null
		// legendProperties is left null and passed to AxisChart as is.
		if ( legendProperties == null )
		{
			legendProperties = null;
		}
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries = new DataSeries( strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
			// The same automatic width rule as the line chart applies: -1 becomes 500 pixels for
			// up to five points, and computeImageWidth is used otherwise.
			if ( nWidth == -1 )
			{
				if ( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( strXAxisLabels, data[0], axisProperties, strChartFlag );
			}
			Paint[] p = new Paint[1]; 
			p = TestDataGenerator.getRandomPaints( 1 );
			// The random paint is overwritten by a GradientPaint whose two end colours are
			// identical. Every bar is therefore filled with one flat colour across the whole
			// nWidth by nHeight area.
			p[0] = new GradientPaint(0, 0, new Color( 37, 156, 113 ), nWidth, nHeight, new Color( 37, 156, 113 ) );
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, strLegendLabels, p, ChartType.BAR, barChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight  );
			FileOutputStream outputStream = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1.0f, outputStream );
			outputStream.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		catch( Throwable e ) 
		{
		}
	}
	// JSP Function : drawClusteredBarChart : Draws the ClusteredBarChart
	public void drawClusteredBarChart( String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle, String[] strXAxisLabels, 
										String[] strLegendLabels, double data[][], ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, 
										LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag )
	{
		// Clustered bars default to a width fraction of 0.3, whatever the number of points.
		float fWidthPercentage = (float)0.3;
		if ( clusteredBarChartProperties == null )
		{
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if ( chartProperties == null )
			chartProperties =  new ChartProperties();
		if ( axisProperties == null ) 
		{
			// The scale check here uses the largest value across all rows, not row 0 only, so
			// every member of a cluster is measured against the same axis.
			double dLargestData = getLargestDataDouble( data );
			double ratio = nHeight/dLargestData;
			if ( ratio > 1 )
			{
				try
				{
					// Unlike the single-bar case, the value is always rounded down to tens and
					// raised by 10. Largest 120 gives 24, then 20, then 30; largest 30 gives 6,
					// then 0, then 10; all-zero data gives an infinite ratio and a yMax of 10.
					int yMax = (int)dLargestData/5;
						yMax = (yMax/10)*10;
						yMax = yMax+10;
				
					axisProperties = new AxisProperties( 0, yMax );
					axisProperties.setYAxisRoundValuesToNearest( 1 );
			}
			catch(Exception e)
			{
			}
			}
			else
				axisProperties = new AxisProperties();
		}
		if ( legendProperties == null )
			legendProperties = new LegendProperties();
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries = new DataSeries( strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
			if ( nWidth == -1 )
			{
				if ( data[0].length <= 5 )
					nWidth = 500;
				else
					nWidth = computeImageWidth( strXAxisLabels, data[0], axisProperties, strChartFlag );
			}
			// Only the first three series get colours, each a flat fill from a GradientPaint with
			// equal end colours. With more than three legend labels, the remaining slots of p stay
			// null. A null strLegendLabels throws here; the exception is printed and no chart is
			// written.
			Paint[] p = new Paint[strLegendLabels.length]; 
			if ( strLegendLabels.length >= 1 )
				p[0] = new GradientPaint(0, 0, new Color( 202, 61, 187 ), nWidth, nHeight, new Color( 202, 61, 187 ) );
			if ( strLegendLabels.length >= 2 )
				p[1] = new GradientPaint(0, 0, new Color( 184, 167, 235 ), nWidth, nHeight, new Color( 184, 167, 235 ) );
			if ( strLegendLabels.length >= 3 )
				p[2] = new GradientPaint(0, 0, new Color( 63, 70, 158 ), nWidth, nHeight, new Color( 63, 70, 158 ) );
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, strLegendLabels, p, ChartType.BAR_CLUSTERED, clusteredBarChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight  );
			FileOutputStream outputStream = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1.0f, outputStream );
			outputStream.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		catch( Throwable e ) 
		{
		}
	}
	// JSP Function : getShortName : Obtains the shortname 
	public String getShortName( String strName, int length )
	{
		// Names longer than length are cut to length characters and followed by three dots, so the
		// result can be length + 3 characters long; for example ("Processing", 4) gives "Proc...".
		// A name of exactly length characters is returned unchanged, and a null name throws
		// NullPointerException.
		String strShortName = null;
		if ( strName.length() > length )
			strShortName = new StringBuffer().append(strName.substring( 0, length )).append("...").toString();
		else
			strShortName = strName;
		return strShortName;
	}
	// JSP Function : getLongestName : Obtains the LongestName from the list of names
	public String getLongestName( String[] strLabels )
	{
		// The search starts from the empty string, so an empty array returns "". The strict
		// comparison keeps the first of several equally long labels, and a null element throws
		// NullPointerException.
		String strLongestLabel = "";
		for ( int nLoop = 0; nLoop < strLabels.length; nLoop ++ )
			if( strLabels[nLoop].length() > strLongestLabel.length() )
				strLongestLabel = strLabels[nLoop];
		return strLongestLabel;
	}
	// JSP Function : getLargestData : Obtains the LargestData
	public double getLargestData( double[] doubleData )
	{
		// The running maximum starts at 0, so negative values are never returned: an empty or
		// all-negative array gives 0.
		double dLargestData = 0;
		for ( int nLoop = 0; nLoop < doubleData.length; nLoop ++ )
			if( doubleData[nLoop] > dLargestData )
				dLargestData = doubleData[nLoop];
		return dLargestData;
	}
	// JSP Function : getLargestDataDouble : Obtains the LargestDataDouble
	public double getLargestDataDouble( double[][] doubleData )
	{	
		// Every row is scanned up to the length of row 0, so each row must be at least that long.
		// As in getLargestData, the result is never below 0.
		double dLargestData = 0;
		for ( int nLoop = 0; nLoop < doubleData.length; nLoop ++ )
			for ( int nInnerLoop = 0; nInnerLoop < doubleData[0].length; nInnerLoop ++ )
				if( doubleData[nLoop][nInnerLoop] > dLargestData )
					dLargestData = doubleData[nLoop][nInnerLoop];
		return dLargestData;
	}
	// JSP Function : getSmallestData : Obtains the SmallestData
	public double getSmallestData( double[] doubleData )
	{	
		// The minimum is seeded from element 0, so an empty array throws
		// ArrayIndexOutOfBoundsException, and later zeros are skipped: {5, 0, 3} gives 3. A seed
		// of 0 stays unless a later value is negative, so {0, 4} gives 0 while {0, -2} gives -2.
		double dSmallestData = 0;
		dSmallestData = doubleData[0];
		for ( int nLoop = 0; nLoop < doubleData.length; nLoop ++ )
			if( doubleData[nLoop] < dSmallestData && doubleData[nLoop] != 0)
				dSmallestData = doubleData[nLoop];
		return dSmallestData;
	}
	// JSP Function : computeImageWidth : Determines the width of the image
	public int computeImageWidth( String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag )
	{
		// The 100 by 100 image serves only as a surface from which to obtain a FontRenderContext
		// for measuring text; nothing is drawn on it.
		BufferedImage bufferedImage = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		String strLongestName = getLongestName( strXAxisLabels );
		// Flag "D" pads the longest label with five spaces. Any other flag, including null,
		// measures the label in upper case instead; either way the changed string is used only for
		// measuring.
		if ( strChartFlag != null && strChartFlag.equals("D") )
			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
		else 
			strLongestName = strLongestName.toUpperCase();
		// The advance of the longest label, in the axis scale font, is multiplied by the label
		// count; with a 40-pixel advance and 10 labels, round(401.0) gives 401. axisProperties
		// must be non-null for this call.
		TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(), fontRenderContext );
		float labelWidth = labelTextLayout.getAdvance();
		int nTotalLabelWidth = Math.round(labelWidth*strXAxisLabels.length + 1.0f);
		double dLargestData = getLargestData(data);
		// Room for the Y-axis values is added as twice the width of the largest value, formatted
		// the way StringBuffer formats a double, such as "232.0". A 25-pixel advance turns 401
		// into 451, and the empty append changes nothing.
		labelTextLayout = new TextLayout( new StringBuffer().append(dLargestData).append("").toString(), axisProperties.getScaleFont(), fontRenderContext );
		labelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth = (int)(nTotalLabelWidth + ( labelWidth *  2 ));
		return nTotalLabelWidth;
	}
	// JSP Function : computeImageHeight : Determines the height of the image
	public int computeImageHeight()
	{
		return 0;
	}
	public static String addWeekToCalendar(String date, String dbType)
	{
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For the matched database
		// type, the date moves forward by 8 minus that value to the next Sunday: a Wednesday (4)
		// moves 4 days, and a Sunday moves 7. Otherwise it moves by 7 minus that value to the
		// Saturday of the same week, and a Saturday stays put. A null dbType throws
		// NullPointerException.
		GregorianCalendar gc1 = WFUtility.getDateObject(date);
		int dayOfWeek=gc1.get(Calendar.DAY_OF_WEEK);
		if(dbType.equalsIgnoreCase("Oracle"))
			gc1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek +1 );
		else
			gc1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
		return WFUtility.convertDateToString( gc1 );
	}
	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs( String strValue )
	{
		if ( strValue == null )
			return null;
		StringBuffer sb = new StringBuffer();
		for ( int nLoop = 0; nLoop < strValue.length(); nLoop ++ )
		{
			char c = strValue.charAt( nLoop );
			if ( c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\r' || c == '\n' )
				sb.append( "\\u" ).append( Integer.toHexString( 0x10000 | c ).substring( 1 ) );
			else
				sb.append( c );
		}
		return sb.toString();
	}
	// Escapes a value for use as HTML text
	private static String escapeHtml( String strValue )
	{
		// Each of the five listed characters becomes a decimal character reference, so '<' is
		// written as &#60; and a single quote as &#39;. Other characters pass through, and null
		// input returns null.
		if ( strValue == null )
			return null;
		StringBuffer sb = new StringBuffer();
		for ( int nLoop = 0; nLoop < strValue.length(); nLoop ++ )
		{
			char c = strValue.charAt( nLoop );
			if ( c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' )
				sb.append( "&#" ).append( (int)c ).append( ';' );
			else
				sb.append( c );
		}
		return sb.toString();
	}

    /**
     * Set once per class after _jspx_init has run. It is read without the lock first and again
     * inside it, so later requests skip the synchronisation.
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


        try {

            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // A provisional content type, replaced once the charset from the user's bundle is
            // known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name the error page that handlePageException forwards to, ask for a
            // session, and set an 8192-byte output buffer that flushes automatically.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
 out.print( "\r\n" ); out.print( "\r\n\r\n" ); out.print( "\r\n" );
 out.print( "\r\n" );
	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
	// Locking the session stops two concurrent requests in one session from each creating a
	// WFSession. The bean created here is stored in session scope and reused by every later
	// request of that session.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			_jspx_specialwfsession = true;
			try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// _jspService does not declare this java.lang.InstantiationException, but it is
				// raised inside the outer try, so the final catch forwards it to the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
out.print( "\r\n" );
// getRealPath("/") gives the application's directory on disk. It may be null when the application
// is not unpacked, in which case this fails. A separator is appended so that file names can be
// added directly.
request.getSession().setAttribute("UserName","UserName");		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath=strApplicationPath+File.separator;
			// The bundles are cached in WFSession, so the locale is worked out only on the first
			// request of a session. Later requests reuse those bundles even if the Locale
			// parameter or Accept-Language header changes.
			ResourceBundle genRsb = wfsession.getRSB();
			ResourceBundle errRsb = wfsession.getErrRSB();
			String strLocale		= "";
			if(	genRsb == null){
				strLocale = request.getParameter("Locale");
				// The Locale parameter is used unless it is missing, empty or the text "null".
				// Otherwise the Accept-Language header is used, and an absent header becomes the
				// empty string.
				strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
				Locale userLocale = null;
				StringTokenizer st = new StringTokenizer(strLocale,",");
				// Only the nextToken call depends on this test; the hyphen split below always
				// runs. "fr-CA,en" yields "fr-CA" and Locale("fr", "CA"). An empty value yields
				// Locale("", ""), for which getBundle falls back through the default locale to the
				// base bundle.
				if(st.hasMoreTokens())
					strLocale = st.nextToken();
					int i		= strLocale.indexOf("-");
					if(i==-1)
						userLocale = new Locale(strLocale,"");
					else
						userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				// Both bundles must be properties-file bundles; otherwise the cast throws
				// ClassCastException and the request goes to the error page.
				PropertyResourceBundle genRsb1  = (PropertyResourceBundle)(ResourceBundle.getBundle("pmgen", userLocale ));
				wfsession.setRSB(genRsb1);
				PropertyResourceBundle errRsb1  = (PropertyResourceBundle)(ResourceBundle.getBundle("pmerrorCodes", userLocale ));
				wfsession.setErrRSB(errRsb1);
				genRsb = wfsession.getRSB();
				errRsb = wfsession.getErrRSB();
				WFUtility.setEncoding(genRsb.getString("Encoding"));
			}
				// The bundle's Encoding value becomes the request charset, the response charset
				// and the ENCODING script variable written below.
				String strEncoding   	=     genRsb.getString("Encoding");
				request.setCharacterEncoding(strEncoding);
 response.setContentType("text/html;charset=" + strEncoding);
// Sets header to cause browser not to store the content
response.setHeader("Cache-Control", "no-store");
// Sets header to cause browser not to cache the content
response.setHeader("Pragma", "no-cache");
// Prevents the browser from returning a proxy's cache copy
response.setDateHeader("Expires", 0);
 out.print( "\r\n<script>\r\n\tvar " ); out.print( "ENCODING" ); out.print( "='" ); out.print( strEncoding ); out.print( "';\r\n</script>" ); out.print( "\r\n" ); out.print( "\r\n" );
	String startDate ="";
	String endDate ="";
	int nMonth = 0; 
	String strMonth = "";
	String strDay = "";
	// weekDate is the Calendar day-of-week on which a week starts: 2 (Monday) for the matched
	// cabinet type and 1 (Sunday) otherwise. These starts pair with the week ends that
	// addWeekToCalendar chooses for the same type.
	int weekDate = 0 ;
	if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate = 2;
	else
		weekDate = 1;
	String strOption = request.getParameter( "ReportType" );
			// An empty ReportDuration means the caller sent explicit StartDate and EndDate.
			// Otherwise only EndDate is read and the start is derived from it. The parameter must
			// be present, because a null value fails in equalsIgnoreCase.
			if( request.getParameter("ReportDuration").equalsIgnoreCase("") ) 
			{
				startDate   = request.getParameter( "StartDate" );
				endDate = request.getParameter( "EndDate" );
					
			}
			else
			{
				String tempDate = request.getParameter( "EndDate" );
					
					// EndDate is split at its first and last hyphen into three numbers, which are
					// passed to GregorianCalendar as year, month and day. A value without that
					// shape throws, and the request goes to the error page.
					int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
					int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
					int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
					GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
					if( request.getParameter("ReportDuration").equalsIgnoreCase("Week") )
					{
						endDate = WFUtility.convertDateToString( gc );
						// For a week, the end is the given day. The start goes back seven days and
						// then to the week's first day by adding weekDate minus the day-of-week.
						// With weekDate 1, a Thursday (5) moves back 4 days to Sunday; with
						// weekDate 2, a Sunday (1) moves forward 1 day to the following Monday.
						gc.add( Calendar.DAY_OF_MONTH, -7 );
						int dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
						gc.add( Calendar.DAY_OF_MONTH, -dayOfWeek +weekDate );
						startDate   = WFUtility.convertDateToString( gc );					
					}
					else if( request.getParameter("ReportDuration").equalsIgnoreCase("Month") )
					{
						endDate = WFUtility.convertDateToString( gc );
						// For a month, the start is the first day of the previous month. For
						// weekly buckets (ReportType W), it is then moved to the first day of that
						// week using the same weekDate step.
						gc.add( Calendar.MONTH, -1 );
						gc.set( Calendar.DAY_OF_MONTH, 1 );
						if(strOption.equalsIgnoreCase("W"))
						{
							int dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
							gc.add( Calendar.DAY_OF_MONTH, -dayOfWeek +weekDate );	
						}
						
						startDate   = WFUtility.convertDateToString( gc );
					}
					else if( request.getParameter("ReportDuration").equalsIgnoreCase("Quarter") )
					{
						endDate = WFUtility.convertDateToString( gc );
						// For a quarter, the date goes back three months and then to the first day
						// of the calendar quarter holding that month. Calendar.MONTH is 0-based,
						// so nMonth runs from 1 to 12 and the new calendars use 0, 3, 6 or 9. A
						// date in August goes back to May, giving nMonth 5, and becomes April 1 of
						// that year.
						gc.add( Calendar.MONTH, -3 );
						nMonth = ( gc.get( Calendar.MONTH ) + 1);
					 	if (nMonth == 1 || nMonth == 2 || nMonth == 3)
					 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 0, 1 );
					 	else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
					 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 3, 1 );
					 	else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
					 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 6, 1 );
					 	else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
					 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 9, 1 );
					 	if(strOption.equalsIgnoreCase("W"))
						{
							int dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
							gc.add( Calendar.DAY_OF_MONTH, -dayOfWeek +weekDate );	
						}
						
						startDate   = WFUtility.convertDateToString( gc );
					}
					else if( request.getParameter("ReportDuration").equalsIgnoreCase("Year") )
					{
						endDate = WFUtility.convertDateToString( gc );
						// For a year, the date goes back one year. nMonth is read before any week
						// step, so for ReportType Q the quarter comes from the unshifted month.
						// For M and Q the day is then set to 1, giving the first of that month or
						// quarter. Types other than W, M and Q start exactly one year before the
						// end.
						gc.add( Calendar.YEAR, -1 );
						nMonth = ( gc.get( Calendar.MONTH ) +1 );
						if(strOption.equalsIgnoreCase("W"))
						{
							int dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
							gc.add( Calendar.DAY_OF_MONTH, -dayOfWeek +weekDate );	
						}
						if(strOption.equalsIgnoreCase("Q"))
						{
						 	if (nMonth == 1 || nMonth == 2 || nMonth == 3)
							 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 0, 1 );
							 	else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
							 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 3, 1 );
							 	else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
						 			gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 6, 1 );
							 	else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
							 		gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 9, 1 );
						}
						if(strOption.equalsIgnoreCase("M") ||strOption.equalsIgnoreCase("Q") )
							gc.set( Calendar.DAY_OF_MONTH, 1 );
						
						startDate   = WFUtility.convertDateToString( gc );
					}
			}	
 out.print( "\r\n" ); out.print( "\r\n" ); out.print( "\r\n\r\n" ); out.print( "\r\n" );
	
	// Count sets how many series rows reportData and header have. It must be at least the number
	// of event flags set to Y, because each flagged type takes the next row.
	int nWidth = Integer.parseInt( request.getParameter( "Count" ) );
	// nSize, the bucket count that WFUtility.getDateDiff returns for the report type, fixes the
	// number of columns in data and reportData. The bucket loop below must not produce more
	// buckets than this.
	int nSize = WFUtility.getDateDiff( WFUtility.getDateObject( startDate ), WFUtility.getDateObject( endDate ), request.getParameter( "ReportType" ) );
	// data[0] holds each bucket's first date, later reformatted as chart labels, and data[1] holds
	// its last date.
	String data[][] = new String[2][ nSize ];
	// Cells are indexed as reportData[row][bucket] and start at 0, so a bucket with no log entry
	// is charted as zero.
	double reportData[][] = new double[ nWidth ][ nSize ];
	String header[] = new String[ nWidth ];
	String tempStr = request.getParameter("ReportType");
	String time="";
	// tempStr becomes the report-type text shown in the page. The four known codes map to bundle
	// strings, and any other value is HTML-escaped before it is printed.
	if( tempStr.equalsIgnoreCase( "D" ) )
		tempStr = genRsb.getString( "DAY" );
	else if( tempStr.equalsIgnoreCase( "W" ) )
		tempStr = genRsb.getString( "WEEK" );
	else if( tempStr.equalsIgnoreCase( "M" ) )
		tempStr = genRsb.getString( "MONTH" );
	else if( tempStr.equalsIgnoreCase( "Q" ) )
		tempStr = genRsb.getString( "QUARTER" );
	else
		tempStr = escapeHtml( tempStr );
   out.print( "\r\n" ); out.print( "\r\n\r\n" );
	String strProcessDefID = request.getParameter( "ProcessDefId" );
	String strActivityID = request.getParameter( "ActivityId" );
	String strProcessName	= request.getParameter( "ProcessName" ); 
	String strActivityName = request.getParameter( "ActivityName" );
	String strIntroducedFlag = request.getParameter( "Introduced" );
	String strCompletedFlag = request.getParameter( "Completed" );	
	String strAbortedFlag = request.getParameter( "Aborted" );
	String strProcessedFlag = request.getParameter( "Processed" );
	String strExpiredFlag = request.getParameter( "Expired" );
	String strEnteredinActivityFlag = request.getParameter( "Entered" );
	String startTime = request.getParameter("StartTime");
	String endTime = request.getParameter("EndTime");
	// A missing, empty or "null" process id is sent to the server as null, and the page shows the
	// fixed label instead of a name. The activity id below follows the same rule.
	if ( strProcessDefID == null || strProcessDefID.equalsIgnoreCase( "null" ) || 
		 strProcessDefID.equalsIgnoreCase( "" ) ) 
	{ 
		strProcessDefID = null;
		strProcessName = "All Processes";
	}
	if ( strActivityID == null || strActivityID.equalsIgnoreCase( "null" ) || 
		 strActivityID.equalsIgnoreCase( "" ) ) 
	{ 
		strActivityID	= null;
		strActivityName = "All Worksteps";
	}
	int nProcessHistoryMainCode =0;
	// The log request carries the session's server connection values, the date range as
	// date-plus-time strings, the report option and the six event flags.
	WFXmlResponse	processHistoryXmlResponse = new WFXmlResponse( WFReport.WFGetProcessLog( wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, startDate + " " + startTime, endDate + " " + endTime, strOption, strIntroducedFlag, strCompletedFlag, strAbortedFlag, strProcessedFlag, strExpiredFlag, strEnteredinActivityFlag ) );
		// MainCode must be numeric. 0, 18 and negative codes let the page continue; any other
		// positive code becomes a WFException carrying the server's error fields, which the outer
		// catch sends to the error page.
		nProcessHistoryMainCode = Integer.parseInt( processHistoryXmlResponse.getVal( "MainCode" ) );
		if ( nProcessHistoryMainCode > 0 && nProcessHistoryMainCode != 18 ) 
		{
			throw new WFException( processHistoryXmlResponse.getVal( "MainCode" ), processHistoryXmlResponse.getVal( "SubErrorCode" ), processHistoryXmlResponse.getVal( "TypeOfError" ), processHistoryXmlResponse.getVal( "Subject" ), processHistoryXmlResponse.getVal( "Description" ), "Process History Report" );
		}
	String strXml = "" ;
	if(strOption.equalsIgnoreCase("D"))
	{
    strXml="<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
	strXml = strXml+"<Exception><MainCode>0</MainCode></Exception><ResultList>";

	strXml = strXml+"<Result><MinDate>2002-06-23 12:12:12</MinDate><MaxDate>2002-06-23 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	

	strXml = strXml+"<Result><MinDate>2002-06-24 12:12:12</MinDate><MaxDate>2002-06-24 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-25 12:12:12</MinDate><MaxDate>2002-06-25 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-26 12:12:12</MinDate><MaxDate>2002-06-26 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-27 12:12:12</MinDate><MaxDate>2002-06-27 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
			
	strXml = strXml+"<Result><MinDate>2002-06-28 12:12:12</MinDate><MaxDate>2002-06-28 12:12:12</MaxDate><Unit>130</Unit><NumberIntroduced>223</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
		
	strXml = strXml+"<Result><MinDate>2002-06-29 12:12:12</MinDate><MaxDate>2002-06-29 12:12:12</MaxDate><Unit>131</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>132</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-30 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>132</Unit><NumberIntroduced>253</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	
	
	strXml = strXml+"<Result><MinDate>2002-07-01 12:12:12</MinDate><MaxDate>2002-07-01 12:12:12</MaxDate><Unit>133</Unit><NumberIntroduced>203</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"<Result><MinDate>2002-07-02 12:12:12</MinDate><MaxDate>2002-07-02 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"</ResultList></WFGetProcessLog_Output>";
	
	}else if(strOption.equalsIgnoreCase("W"))
	{
    strXml="<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
	strXml = strXml+"<Exception><MainCode>0</MainCode></Exception><ResultList>";

	strXml = strXml+"<Result><MinDate>2002-06-02 12:12:12</MinDate><MaxDate>2002-06-08 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	

	strXml = strXml+"<Result><MinDate>2002-06-09 12:12:12</MinDate><MaxDate>2002-06-15 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-16 12:12:12</MinDate><MaxDate>2002-06-22 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-23 12:12:12</MinDate><MaxDate>2002-06-29 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-06-30 12:12:12</MinDate><MaxDate>2002-06-02 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
		
	strXml = strXml+"</ResultList></WFGetProcessLog_Output>";
	}else if(strOption.equalsIgnoreCase("M"))
	{
    strXml="<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
	strXml = strXml+"<Exception><MainCode>0</MainCode></Exception><ResultList>";

	strXml = strXml+"<Result><MinDate>2001-06-01 12:12:12</MinDate><MaxDate>2001-06-30 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	

	strXml = strXml+"<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-07-31 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-08-01 12:12:12</MinDate><MaxDate>2001-08-31 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-09-01 12:12:12</MinDate><MaxDate>2001-09-30 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-10-01 12:12:12</MinDate><MaxDate>2001-10-31 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
			
	strXml = strXml+"<Result><MinDate>2001-11-01 12:12:12</MinDate><MaxDate>2001-11-30 12:12:12</MaxDate><Unit>130</Unit><NumberIntroduced>223</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
		
	strXml = strXml+"<Result><MinDate>2001-12-01 12:12:12</MinDate><MaxDate>2001-12-31 12:12:12</MaxDate><Unit>131</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>132</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-01-01 12:12:12</MinDate><MaxDate>2002-01-31 12:12:12</MaxDate><Unit>132</Unit><NumberIntroduced>253</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	
	
	strXml = strXml+"<Result><MinDate>2002-02-01 12:12:12</MinDate><MaxDate>2002-02-28 12:12:12</MaxDate><Unit>133</Unit><NumberIntroduced>203</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"<Result><MinDate>2002-03-01 12:12:12</MinDate><MaxDate>2002-03-31 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
					
	strXml = strXml+"<Result><MinDate>2002-04-01 12:12:12</MinDate><MaxDate>2002-04-30 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"<Result><MinDate>2002-05-01 12:12:12</MinDate><MaxDate>2002-05-31 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"<Result><MinDate>2002-06-01 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-07-01 12:12:12</MinDate><MaxDate>2002-07-02 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
	
	strXml = strXml+"</ResultList></WFGetProcessLog_Output>";
	}
	else if(strOption.equalsIgnoreCase("Q"))
	{
    strXml="<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
	strXml = strXml+"<Exception><MainCode>0</MainCode></Exception><ResultList>";

	strXml = strXml+"<Result><MinDate>2001-01-01 12:12:12</MinDate><MaxDate>2001-03-31 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";	

	strXml = strXml+"<Result><MinDate>2001-04-01 12:12:12</MinDate><MaxDate>2001-06-30 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-09-30 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-10-01 12:12:12</MinDate><MaxDate>2001-12-31 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-01-01 12:12:12</MinDate><MaxDate>2002-03-31 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2002-04-01 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";

	strXml = strXml+"<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-07-02 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated>"; 
	strXml = strXml+"<NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
			
	strXml = strXml+"</ResultList></WFGetProcessLog_Output>";
	}
	// The chart data come from the server response: logList walks the Result elements under
	// ResultList.
	WFXmlList logList = processHistoryXmlResponse.createList( "ResultList", "Result" );
 out.print( "\r\n" ); out.print( "\r\n" ); out.print( "\r\n" ); out.print( "\t\r\n" );
	int count = 0;
	// Both dates start at startDate. nextMinDate is the first day of the next bucket, and maxDate
	// is the last day of the most recent one.
	String	maxDate = startDate;		
	String	nextMinDate = startDate;
	/*to find minDate and maxDAte*/
	String strReportType = request.getParameter( "ReportType" );
	// "*" is handled as daily for bucket building, but the loop below then writes a single bucket
	// for startDate and stops.
	if( strReportType.equalsIgnoreCase("*") )
		strReportType = "D";
	// dateXml maps each bucket's first date to its index by using the date as the element name, as
	// in <start>0</start> for the first bucket. dateListXml later looks up a Result's date here to
	// find its column.
	String dateXml = "<DateList>";
  if( !WFUtility.getDateObject( startDate ).equals( WFUtility.getDateObject( endDate ) ) )
	{
		// Buckets are added while the end of the latest bucket is before endDate. For daily
		// buckets from day 1 to day 3, this adds day 1, day 2 and day 3, then stops because day 3
		// is not before day 3, leaving count at 3.
		while ( WFUtility.getDateObject( maxDate ).before( WFUtility.getDateObject( endDate ) ) )
		 {
				if( request.getParameter( "ReportType" ).equalsIgnoreCase("*") )
				{
					dateXml += "<" + startDate + ">" + count +"</" + startDate + ">\n";
					break;
				}		
				if( strReportType.equalsIgnoreCase("D") )
				{
						maxDate = nextMinDate;
						dateXml += "<" + nextMinDate + ">" + count +"</" + nextMinDate + ">\n";
						data[0][count] = nextMinDate;
						data[1][count] = nextMinDate;
						nextMinDate = WFUtility.addDayToCalendar( nextMinDate );
						count++;
				}
				else if( strReportType.equalsIgnoreCase("W") )
				{
					// Each weekly bucket ends at the week end from addWeekToCalendar, clipped to
					// endDate, and the next bucket starts the day after, so buckets neither
					// overlap nor leave gaps.
					maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
					if(WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ) ))
						maxDate = endDate;
					dateXml += "<" + nextMinDate + ">" + count +"</" + nextMinDate + ">\n";
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;				
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}	
				else if( strReportType.equalsIgnoreCase("M") )
				{
					// Monthly and quarterly buckets follow the same pattern, using WFUtility's
					// month and quarter steps and clipping each end to endDate.
					maxDate = WFUtility.addMonthToCalendar( nextMinDate );
					dateXml += "<" + nextMinDate + ">" + count +"</" + nextMinDate + ">\n";
					if(WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ) ))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
					
				}
				else if( strReportType.equalsIgnoreCase("Q") )
				{
					maxDate = WFUtility.addQuarterToCalendar( nextMinDate );
					if(WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ) ))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					dateXml += "<" + nextMinDate + ">" + count +"</" + nextMinDate + ">\n";
					nextMinDate = WFUtility.addDayToCalendar( maxDate );
					count++;
				}
		 }
	}
	else
	{
		// Equal start and end dates give a single bucket at index 0, whose first and last dates
		// are both startDate.
		dateXml += "<" + nextMinDate + ">" + 0 +"</" + nextMinDate + ">\n";
		data[0][0] = startDate;
		data[1][0] = startDate;
	}
 out.print( "\r\n" ); out.print( "\r\n\r\n" );
	String strMinDate = "";
	String strMaxDate = "";
	int nDatePos = 0 ;
	WFXmlResponse	dateListXml = new WFXmlResponse( dateXml );
	String strTemp = "";
	int i = -1;
	// Rows are assigned in a fixed order (Introduced, Completed, Aborted, Processed, Expired,
	// Entered In Workstep), skipping unflagged types. With only Completed and Expired set to Y,
	// header[0] is Completed and header[1] is Expired. The results loop repeats this order, so row
	// i always matches header[i]. Each flag parameter must be present.
	if( strIntroducedFlag.equalsIgnoreCase( "Y" ) ) 
	{
		i++;	
		header[i] = "Introduced";
	}
	if( strCompletedFlag.equalsIgnoreCase( "Y" ) ) 
	{
		i++;
		header[i] = "Completed";	
	}
	if( strAbortedFlag.equalsIgnoreCase( "Y" ) )
	{
		i++;
		header[i] = "Aborted";
	}
	if( strProcessedFlag.equalsIgnoreCase( "Y" ) )
	{
		i++;
		header[i] = "Processed";
	}
	if( strExpiredFlag.equalsIgnoreCase( "Y" ) )
	{
		i++;
		header[i] = "Expired";
	}
	if( strEnteredinActivityFlag.equalsIgnoreCase( "Y" ) )
	{	
		i++;
		header[i] = "Entered In Workstep";		
	}
	logList.reInitialize( true );
	while ( logList.hasMoreElements( true ) )
	{
		// The first ten characters of MinDate, the date part, select the bucket. A date that is
		// not in dateListXml returns "", and that Result is skipped.
		strMinDate = logList.getVal( "MinDate" );
		strMinDate = strMinDate.substring(0,10);
		strMaxDate = logList.getVal( "MaxDate" );
		// i restarts for each Result so that its rows are numbered the same way as the header
		// built above.
		i = -1;
		if( !dateListXml.getVal( strMinDate ).equals( "" ) )
		{
			nDatePos = Integer.parseInt( dateListXml.getVal( strMinDate ) );
			if( strIntroducedFlag.equalsIgnoreCase( "Y" ) ) 
			{
					i++;	
					strTemp = logList.getVal( "NumberIntroduced" );
					// An empty count leaves the cell at 0. A second Result for the same bucket
					// overwrites the earlier values rather than adding to them.
					if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );
			}
			if( strCompletedFlag.equalsIgnoreCase( "Y" ) ) 
			{
				i++;
				strTemp = logList.getVal( "NumberCompleted" );
				if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );
			}
			if( strAbortedFlag.equalsIgnoreCase( "Y" ) )
			{
				i++;
				strTemp = logList.getVal( "NumberAborted" );
				if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );
			}
			if( strProcessedFlag.equalsIgnoreCase( "Y" ) )
			{
				i++;
				strTemp = logList.getVal( "NumberProcessed" );
				if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );
			}
			if( strExpiredFlag.equalsIgnoreCase( "Y" ) )
			{
				i++;
				strTemp = logList.getVal( "NumberExpired" );
				if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );
			}
			if( strEnteredinActivityFlag.equalsIgnoreCase( "Y" ) )
			{	
				i++;
				strTemp = logList.getVal( "NumberEnteredinActivity" );
				if( !strTemp.equals( "" ) )	
					reportData[i][nDatePos] = Double.parseDouble( strTemp );			
			}
		}	
		logList.skip( true );
	}
	// The first dates are reformatted for display only now, after all lookups, because the
	// dateListXml keys use the unformatted form.
	for(int number=0;number<data[0].length;number++)
	{
		data[0][number] = WFUtility.reverseDate(data[0][number],genRsb);
	}
	
// Create Graph
	String  strImageName  = genRsb.getString( "PROCESS_HISTORY_REPORT" );
	// The file name is the bundle's report name, followed by a number from 0 to 99 and then .jpg.
	String strGraphName   = new StringBuffer().append(strImageName + (int)(Math.random() *100) ).append(".jpg").toString();
//	delete temp graphs
	WFUtility.deleteFiles( strImageName,String.valueOf(session.getCreationTime()),strApplicationPath);
	// Earlier graphs with this name prefix for the session's creation time are deleted first. The
	// new path is then built from the same prefix and creation time.
	String strImagePath   = WFUtility.getGraphPath( strGraphName,String.valueOf(session.getCreationTime()),strApplicationPath );	
	String strTitle = genRsb.getString( "PROCESS_HISTORY1" );
	String xAxisTitle = genRsb.getString( "DATE" );
	String yAxisTitle = genRsb.getString( "NUMBER_OF_WORKITEMS" );
	// All properties are passed as null, so drawClusteredBarChart supplies its defaults. -1 asks
	// for an automatic width, 300 is the height, and flag D pads the longest label instead of
	// upper-casing it. The bucket first dates are the X labels, and header supplies the legend.
	drawClusteredBarChart( strImagePath, strTitle, xAxisTitle, yAxisTitle, data[0], header, reportData, null, null, null, null, -1, 300, "D" );
	// The browser URL is the part of the file path from "charts" onward, placed under a fixed
	// prefix. The path must contain "charts"; otherwise indexOf returns -1 and substring throws.
	int pos = strImagePath.indexOf("charts");
	strImagePath = new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos,strImagePath.length())).toString();
 // ProcessName and ActivityName pass through WFUtility.encode for the script's decode_utf8. The
 // other parameters pass through escapeJs inside single-quoted strings. prepareForm copies all
 // these values into the hidden ProcessForm fields written at the end of the page, and DateFormat
 // comes from WFConfiguration.
 out.print( "\r\n\r\n<html dir=" ); out.print(genRsb.getString("HTML_DIR")); out.print( ">\r\n\r\n<head>\r\n<link href=\"/omniflow/" ); out.print(genRsb.getString("Path")); out.print( "css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=" ); out.print( strEncoding ); out.print( "\">\r\n<title>" ); out.print(genRsb.getString("TITLE_PROCESS_HISTORY_REPORT") ); out.print( "</title>\r\n<script language=\"javascript\" src=\"/omniflow/" ); out.print(genRsb.getString("Path")); out.print( "scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_history.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\tvar DateFormat = '" ); out.print(  WFConfiguration.getConfValue("DateFormat") ); out.print( "';\r\n\r\n\tfunction prepareForm()\r\n\t{\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ActivityName" ); out.print( ".value = decode_utf8('" ); out.print( WFUtility.encode(request.getParameter( "ActivityName" )) ); out.print( "');\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ProcessName" ); out.print( ".value = decode_utf8('" ); out.print( WFUtility.encode(request.getParameter( "ProcessName" )) ); out.print( "');\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ProcessDefId" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "ProcessDefId" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ActivityId" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "ActivityId" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ReportType" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "ReportType" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "ReportDuration" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "ReportDuration" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "StartDate" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "StartDate" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "EndDate" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "EndDate" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Introduced" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Introduced" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Completed" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Completed" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Aborted" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Aborted" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Entered" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Entered" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Expired" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Expired" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Processed" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Processed" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "Count" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "Count" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "EndTime" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "EndTime" ) ) ); out.print( "';\r\n\t\tdocument.forms['ProcessForm']." ); out.print( "StartTime" ); out.print( ".value = '" ); out.print( escapeJs( request.getParameter( "StartTime" ) ) ); out.print( "';\r\n\t}\r\n\tvar allWindows = new Array();\r\n\r\n\tfunction HelpOnClick()\r\n\t{\r\n\t\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Process_History_Report.htm\");\r\n\t}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/" ); out.print(genRsb.getString("Path")); out.print( "images/logo.gif\" width=\"125\" height=\"50\" alt=\"" ); out.print(genRsb.getString("LOGO_GIF") ); out.print( "\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"" ); out.print( genRsb.getString("RIGHT")); out.print( "\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/" ); out.print(genRsb.getString("Path")); out.print( "images/icon_print.gif\" alt=\"" ); out.print( genRsb.getString("PRINT_REPORT")); out.print( "\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"" ); out.print( genRsb.getString("CENTER") ); out.print( "\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/" ); out.print(genRsb.getString("Path")); out.print( "images/help.gif\"  alt=\"" ); out.print( genRsb.getString("HELP")); out.print( "\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">" ); out.print( genRsb.getString("TITLE_PROCESS_HISTORY_REPORT")); out.print( "</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"" ); out.print( genRsb.getString("RIGHT") ); out.print( "\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">" ); out.print( genRsb.getString("CRITERIA")); out.print( "</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"" ); out.print( genRsb.getString("RIGHT")); out.print( "\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">" ); out.print( genRsb.getString("TABULAR_VIEW")); out.print( "</a> " ); out.print( genRsb.getString("FWD_SLASH")); out.print( " <span class=\"ewlabel\">" ); out.print( genRsb.getString("GRAPHICAL_VIEW")); out.print( "</span>\r\n\t</td>\r\n    </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">" ); out.print( genRsb.getString("PROCESS_COLON")); out.print( " <script>document.write(getShortName(decode_utf8('" ); out.print( WFUtility.encode(strProcessName) ); out.print( "'),25));</script></td>\r\n\t<td width=\"30%\" height=\"23\" class=\"EWLabel3red\">" ); out.print( genRsb.getString("WORKSTEP_COLON") ); out.print( " <script>document.write(getShortName(decode_utf8('" ); out.print( WFUtility.encode(strActivityName) ); out.print( "'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=2>" ); out.print( genRsb.getString("REPORT_DURATION_COLON") ); out.print( " &nbsp;&nbsp;" ); out.print( genRsb.getString("FROM")); out.print( "&nbsp;&nbsp;&nbsp;" ); out.print( WFUtility.reverseDate(startDate,genRsb) ); out.print( "&nbsp;&nbsp;\r\n\t");
 // The time shown beside the start date is StartTime when it is present and neither empty nor
 // "null", otherwise EndTime. Both are HTML-escaped where they are printed.
 if(request.getParameter("StartTime")!=null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals("")) {
	time = request.getParameter("StartTime");
}
 else
	 time = request.getParameter("EndTime"); out.print( "\r\n\t" ); out.print( escapeHtml( time ) ); out.print( "\r\n\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" ); out.print( genRsb.getString("TO")); out.print( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" ); out.print( WFUtility.reverseDate(endDate,genRsb) ); out.print( "&nbsp;\r\n\t" ); out.print( escapeHtml( request.getParameter("EndTime") ) ); out.print( "</td>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\">" ); out.print( genRsb.getString("REPORT_TYPE_COLON")); out.print( " " ); out.print( tempStr ); out.print( "</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"" ); out.print( genRsb.getString("CENTER")); out.print( "\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<p align=\"" ); out.print( genRsb.getString("CENTER") ); out.print( "\"><img src=\"" ); out.print( strImagePath ); out.print( "\">\r\n</p>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"" ); out.print( genRsb.getString("CENTER")); out.print( "\" width=\"100%\"><p align=\"" ); out.print(genRsb.getString("CENTER") ); out.print( "\"><input type=\"button\" value=\"" ); out.print( genRsb.getString("BUTTON_CLOSE") ); out.print( "\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ActivityName" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ProcessName" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ProcessDefId" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ActivityId" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ReportType" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "ReportDuration" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "StartDate" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "EndDate" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Introduced" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Completed" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Aborted" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Entered" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Expired" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Processed" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "Count" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "DateTime" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "EndTime" ); out.print( "\" value=\"\">\r\n<input type=\"hidden\" name=\"" ); out.print( "StartTime" ); out.print( "\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>" );
 } catch( Throwable t ) { 
 // getBufferSize is non-zero only for a buffered writer. Discarding its contents keeps partial
 // page output from mixing with the error page that handlePageException forwards to.
 if (out != null && out.getBufferSize() != 0) 
 out.clearBuffer();
 if (pageContext != null) pageContext.handlePageException(t);
 } finally {
 // The page context is always returned to the factory, whether the page completed or failed.
 if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
 }
}
}
